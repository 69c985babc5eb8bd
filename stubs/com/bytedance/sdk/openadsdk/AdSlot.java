/*
 * Part of the stand-in for the ad SDK: what an ad request asks for.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Only codeId and the express width and height are ever read. The image size, orientation and
 * deep-link switch change nothing here. adCount is ignored too: a banner load always answers one
 * ad.
 */
public class AdSlot {
    String codeId;
    int adCount = 1;
    float expressWidth;
    float expressHeight;
    int imageWidth;
    int imageHeight;
    boolean supportDeepLink;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}

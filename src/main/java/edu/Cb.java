package edu;

/**
 * A piece of work handed around by Ka and Comm: an ad task, or what a finished ad calls.
 */
public interface Cb {
	/**
	 * Takes and returns nothing, so any state it needs lives in the implementing object.
	 */
	void callback();
}

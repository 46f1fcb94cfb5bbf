package com.h2y.android.delivery2.customview;

public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * 
	 * @param position
	 *            Position of the item
	 * @param toRight
	 *            If open to right
	 */
	void onOpened(int position, boolean toRight);

	/**
	 * Called when opens the open animation
	 * 
	 * @param position
	 *            Position of the item
	 * @param action
	 *            Current action
	 * @param right
	 *            Swipe direction
	 */
	void onStartOpen(int position, int action, boolean right);

	/**
	 * Called when start close animation
	 * 
	 * @param position
	 *            Position of the item
	 * @param right
	 *            Swipe direction
	 */
	void onStartClose(int position, boolean right);

	/**
	 * Called when close animation finishes
	 * 
	 * @param position
	 *            Position of the item
	 * @param fromRight
	 *            If open from right
	 */
	void onClosed(int position, boolean fromRight);

	/**
	 * Receives the positions removed in one swipe-dismiss, in descending order, so removing them
	 * one by one keeps the remaining indexes valid.
	 */
	void onDismiss(int[] reverseSortedPositions);

	/**
	 * Called when swipe client
	 * 
	 * @param position
	 * @param x
	 */
	void onMove(int position, float x);

	/**
	 * Called when list goes to the top
	 */
	void onFirstListItem();

	/**
	 * Called when list goes to the bottom
	 */
	void onLastListItem();

	/**
	 * Called when item click
	 * 
	 * @param position
	 */
	void onClickFrontView(int position);

	/**
	 * Called when item long click
	 * 
	 * @param position
	 */
	void onClickBackView(int position);

	/**
	 * On change choice mode
	 * 
	 * @return
	 */
	int onChangeSwipeMode(int position);

	/**
	 * On List changed, and the listview change item list is show, so you should
	 * rewrite BaseAdapter to deal with
	 * 
	 */
	void onListChanged();
	
	/**
	 * Reports a single item's selection toggling while choice mode is active.
	 */
	void onChoiceChanged(int position, boolean selected);
	
	/**
	 * Choice mode brackets: started before the first onChoiceChanged, ended after the last.
	 */
	void onChoiceStarted();

	void onChoiceEnded();

}

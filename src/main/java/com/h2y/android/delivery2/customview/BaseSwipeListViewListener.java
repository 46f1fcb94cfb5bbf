/*
 * Gives every SwipeListViewListener callback a body that does nothing, so a listener can extend
 * this and override only the events it needs. Every void callback here ignores its arguments.
 */
package com.h2y.android.delivery2.customview;

/**
 * SwipeListViewListener的空实现，使用时只重写需要的回调
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public int onChangeSwipeMode(int position) {
        // Returns -1 for every position; override it to return a value per row.
        return -1;
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }
}

/*
 * Connects MyMeritActivity's @Bind fields to views in its layout and links the back icon's click
 * to onBackClick. bind looks up each id with findRequiredView and casts the view to the field's
 * type. unbind clears the same fields.
 */
package com.h2y.android.delivery2.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.customview.RoundProgressBar;

public class MyMeritActivity$$ViewBinder<T extends com.h2y.android.delivery2.view.MyMeritActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every id
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.title_name, "field 'titleName'");
    target.titleName = finder.castView(view, R.id.title_name, "field 'titleName'");
    view = finder.findRequiredView(source, R.id.tv_merit_name, "field 'tv_merit_name'");
    target.tv_merit_name = finder.castView(view, R.id.tv_merit_name, "field 'tv_merit_name'");
    view = finder.findRequiredView(source, R.id.tv_merit_allPeople, "field 'tv_merit_allPeople'");
    target.tv_merit_allPeople = finder.castView(view, R.id.tv_merit_allPeople, "field 'tv_merit_allPeople'");
    view = finder.findRequiredView(source, R.id.tv_merit_allTime, "field 'tv_merit_allTime'");
    target.tv_merit_allTime = finder.castView(view, R.id.tv_merit_allTime, "field 'tv_merit_allTime'");
    view = finder.findRequiredView(source, R.id.tv_merit_allNum, "field 'tv_merit_allNum'");
    target.tv_merit_allNum = finder.castView(view, R.id.tv_merit_allNum, "field 'tv_merit_allNum'");
    view = finder.findRequiredView(source, R.id.tv_merit_allMoney, "field 'tv_merit_allMoney'");
    target.tv_merit_allMoney = finder.castView(view, R.id.tv_merit_allMoney, "field 'tv_merit_allMoney'");
    view = finder.findRequiredView(source, R.id.tv_merit_aveTime, "field 'tv_merit_aveTime'");
    target.tv_merit_aveTime = finder.castView(view, R.id.tv_merit_aveTime, "field 'tv_merit_aveTime'");
    view = finder.findRequiredView(source, R.id.tv_merit_aveMoney, "field 'tv_merit_aveMoney'");
    target.tv_merit_aveMoney = finder.castView(view, R.id.tv_merit_aveMoney, "field 'tv_merit_aveMoney'");
    view = finder.findRequiredView(source, R.id.tv_merit_workTime, "field 'tv_merit_workTime'");
    target.tv_merit_workTime = finder.castView(view, R.id.tv_merit_workTime, "field 'tv_merit_workTime'");
    view = finder.findRequiredView(source, R.id.rpb, "field 'mRound'");
    target.mRound = finder.castView(view, R.id.rpb, "field 'mRound'");
    view = finder.findRequiredView(source, R.id.title_back, "method 'onBackClick'");
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBackClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the back view.
    target.titleName = null;
    target.tv_merit_name = null;
    target.tv_merit_allPeople = null;
    target.tv_merit_allTime = null;
    target.tv_merit_allNum = null;
    target.tv_merit_allMoney = null;
    target.tv_merit_aveTime = null;
    target.tv_merit_aveMoney = null;
    target.tv_merit_workTime = null;
    target.mRound = null;
  }
}

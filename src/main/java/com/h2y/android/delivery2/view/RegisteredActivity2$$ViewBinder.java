/*
 * Connects a RegisteredActivity2 to its inflated layout. bind looks up each view by resource id
 * inside source, casts it to the type of the matching activity field and stores it there. It then
 * gives the title_back view a click listener that calls onBackClick. unbind sets the same fields
 * back to null, which drops the activity's references to its views. bind needs the layout to exist
 * already, because any lookup that finds no view fails at once.
 */
package com.h2y.android.delivery2.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.h2y.android.delivery2.R;

/**
 * T is the activity type. Its view fields have no access modifier, so they are assigned here
 * directly rather than through setters.
 */
public class RegisteredActivity2$$ViewBinder<T extends RegisteredActivity2> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how views are searched for inside source. Each findRequiredView throws when its
   * id is absent, and the quoted text names the field or method in that error. castView then casts
   * the view to the field's declared type, so a layout view of another class fails here rather
   * than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_regist_first, "field 'title_first'");
    target.title_first = finder.castView(view, R.id.tv_regist_first, "field 'title_first'");
    view = finder.findRequiredView(source, R.id.tv_regist_second, "field 'title_second'");
    target.title_second = finder.castView(view, R.id.tv_regist_second, "field 'title_second'");
    view = finder.findRequiredView(source, R.id.tv_regist_three, "field 'title_three'");
    target.title_three = finder.castView(view, R.id.tv_regist_three, "field 'title_three'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_id, "field 'etId'");
    target.etId = finder.castView(view, R.id.et_id, "field 'etId'");
    view = finder.findRequiredView(source, R.id.hand_img, "field 'handImg'");
    target.handImg = finder.castView(view, R.id.hand_img, "field 'handImg'");
    // Each up_* id is bound to the text field whose name ends in tv. The matching *_img id holds
    // the ImageView that later shows the photo.
    view = finder.findRequiredView(source, R.id.up_hand_img, "field 'handImgtv'");
    target.handImgtv = finder.castView(view, R.id.up_hand_img, "field 'handImgtv'");
    view = finder.findRequiredView(source, R.id.front_img, "field 'frontImg'");
    target.frontImg = finder.castView(view, R.id.front_img, "field 'frontImg'");
    view = finder.findRequiredView(source, R.id.up_front_img, "field 'frontImgtv'");
    target.frontImgtv = finder.castView(view, R.id.up_front_img, "field 'frontImgtv'");
    view = finder.findRequiredView(source, R.id.con_img, "field 'conImg'");
    target.conImg = finder.castView(view, R.id.con_img, "field 'conImg'");
    view = finder.findRequiredView(source, R.id.up_con_img, "field 'conImgtv'");
    target.conImgtv = finder.castView(view, R.id.up_con_img, "field 'conImgtv'");
    view = finder.findRequiredView(source, R.id.cursor1, "field 'cursor1'");
    target.cursor1 = finder.castView(view, R.id.cursor1, "field 'cursor1'");
    view = finder.findRequiredView(source, R.id.cursor2, "field 'cursor2'");
    target.cursor2 = finder.castView(view, R.id.cursor2, "field 'cursor2'");
    view = finder.findRequiredView(source, R.id.cursor3, "field 'cursor3'");
    target.cursor3 = finder.castView(view, R.id.cursor3, "field 'cursor3'");
    view = finder.findRequiredView(source, R.id.regist1, "field 'regist1'");
    target.regist1 = finder.castView(view, R.id.regist1, "field 'regist1'");
    view = finder.findRequiredView(source, R.id.regist2, "field 'regist2'");
    target.regist2 = finder.castView(view, R.id.regist2, "field 'regist2'");
    view = finder.findRequiredView(source, R.id.regist3, "field 'regist3'");
    target.regist3 = finder.castView(view, R.id.regist3, "field 'regist3'");
    view = finder.findRequiredView(source, R.id.btn_next1, "field 'next1'");
    target.next1 = finder.castView(view, R.id.btn_next1, "field 'next1'");
    view = finder.findRequiredView(source, R.id.btn_next2, "field 'next2'");
    target.next2 = finder.castView(view, R.id.btn_next2, "field 'next2'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'ok'");
    target.ok = finder.castView(view, R.id.btn_ok, "field 'ok'");
    // Ids and field names cross here: the view with id ivLocation goes into btnLocation, an
    // ImageButton, and the view with id ivLocationTip goes into the ImageView field ivLocation.
    view = finder.findRequiredView(source, R.id.ivLocation, "field 'btnLocation'");
    target.btnLocation = finder.castView(view, R.id.ivLocation, "field 'btnLocation'");
    view = finder.findRequiredView(source, R.id.ivLocationTip, "field 'ivLocation'");
    target.ivLocation = finder.castView(view, R.id.ivLocationTip, "field 'ivLocation'");
    view = finder.findRequiredView(source, R.id.myscrollview, "field 'myscrollview'");
    target.myscrollview = finder.castView(view, R.id.myscrollview, "field 'myscrollview'");
    view = finder.findRequiredView(source, R.id.hehe, "field 'hehe'");
    target.hehe = finder.castView(view, R.id.hehe, "field 'hehe'");
    view = finder.findRequiredView(source, R.id.map, "field 'map'");
    target.map = finder.castView(view, R.id.map, "field 'map'");
    view = finder.findRequiredView(source, R.id.seekbar, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seekbar, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'startTv'");
    target.startTv = finder.castView(view, R.id.tv_start, "field 'startTv'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'endTv'");
    target.endTv = finder.castView(view, R.id.tv_end, "field 'endTv'");
    // title_back has no field. It is looked up only to attach the listener, which is why its
    // description names a method instead of a field.
    view = finder.findRequiredView(source, R.id.title_back, "method 'onBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBackClick();
        }
      });
  }

  /**
   * Clears all 28 fields that bind set, in the same order. The click listener on title_back is
   * left in place.
   */
  @Override public void unbind(T target) {
    target.title_first = null;
    target.title_second = null;
    target.title_three = null;
    target.etName = null;
    target.etId = null;
    target.handImg = null;
    target.handImgtv = null;
    target.frontImg = null;
    target.frontImgtv = null;
    target.conImg = null;
    target.conImgtv = null;
    target.cursor1 = null;
    target.cursor2 = null;
    target.cursor3 = null;
    target.regist1 = null;
    target.regist2 = null;
    target.regist3 = null;
    target.next1 = null;
    target.next2 = null;
    target.ok = null;
    target.btnLocation = null;
    target.ivLocation = null;
    target.myscrollview = null;
    target.hehe = null;
    target.map = null;
    target.mSeekBar = null;
    target.startTv = null;
    target.endTv = null;
  }
}

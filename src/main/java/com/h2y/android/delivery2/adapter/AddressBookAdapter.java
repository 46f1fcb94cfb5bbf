/*
 * An adapter for contact rows that adds nothing to its parent; the constructor just passes the
 * activity and list up unchanged.
 */
package com.h2y.android.delivery2.adapter;

import android.app.Activity;

import com.h2y.android.delivery2.model.AddressBook;

import java.util.List;

/**
 * 负责人（charge）页的通讯录列表，与另外两页的列表相同
 */
public class AddressBookAdapter extends AddressBook1Adapter {

    public AddressBookAdapter(Activity context, List<AddressBook> mList) {
        super(context, mList);
    }
}

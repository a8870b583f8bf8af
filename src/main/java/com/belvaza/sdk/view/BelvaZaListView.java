/*
 * A ListView subclass with only the inflation constructor, so it is built from XML rather than
 * from a context alone.
 */
package com.belvaza.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The region list of the guest bind screen, a plain ListView.
 */
public class BelvaZaListView extends ListView {

    public BelvaZaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

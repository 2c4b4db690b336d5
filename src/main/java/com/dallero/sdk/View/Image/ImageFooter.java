/*
 * A horizontal footer bar split into three equal cells, share, home and bookmark, each a
 * FooterItem built with the same orientation. The weight sum of 3 and one weight-1, zero-width
 * params object shared by all three give each cell one third of the width. init creates the cells,
 * sets their titles from mTitles in index order, and adds them left to right.
 */
package com.dallero.sdk.View.Image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * This class creates a horizontal footer and adds items in it.
 * Its items are laid out according to the given orientation type.
 * It has three {@link FooterItem}s.
 */
public class ImageFooter extends LinearLayout {
    private Context mContext;
    private int mOrientation;

    private FooterItem mShare;
    private FooterItem mBookmark;
    private FooterItem mHome;

    /**
     * The index order matters: index 0 goes to share, index 1 to home and index 2 to bookmark, as
     * set in setDatas.
     */
    String mTitles[] = {"بقیه هم اینو ببینند" , "خانه" , "بعدا هم اینو ببینم"};
    LayoutParams params;

    public ImageFooter(Context context , AttributeSet attrs , int defStyleAttr , int orientation) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mOrientation = orientation;
        setOrientation(HORIZONTAL);
        setWeightSum(3f);
        // Built before init because init applies it to all three cells; the same instance is
        // shared by all of them.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        init();
    }

    public ImageFooter(Context context , int orientation) {
        this(context, null , orientation);
    }

    public ImageFooter(Context context, AttributeSet attrs , int orientation) {
        this(context, attrs, 0 , orientation);
    }

    private void init() {

        // Each cell receives the footer's orientation, so 1 stacks its icon above its label.
        mShare = new FooterItem(mContext , mOrientation);
        mHome = new FooterItem(mContext , mOrientation);
        mBookmark = new FooterItem(mContext , mOrientation);

        mShare.setGravity(Gravity.CENTER);
        mBookmark.setGravity(Gravity.CENTER);
        mHome.setGravity(Gravity.CENTER);

        mShare.setLayoutParams(params);
        mHome.setLayoutParams(params);
        mBookmark.setLayoutParams(params);

        setDatas();
        addItems();
    }

    private void setDatas() {
        mShare.setText(mTitles[0]);
        mHome.setText(mTitles[1]);
        mBookmark.setText(mTitles[2]);
    }

    private void addItems() {
        // The add order decides the on-screen order: share, then home, then bookmark.
        addView(mShare);
        addView(mHome);
        addView(mBookmark);
    }

    /**
     * The getters expose the cells so callers can set icons or other content after construction.
     */
    public FooterItem getShare() {
        return mShare;
    }

    public FooterItem getHome() {
        return mHome;
    }

    public FooterItem getBookmark() {
        return mBookmark;
    }
}

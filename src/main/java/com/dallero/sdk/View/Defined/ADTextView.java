/*
 * Gives a TextView the typeface read from the font file in the SDK's resources folder when that
 * file exists; until the file is there, the platform's default typeface stays.
 */
package com.dallero.sdk.View.Defined;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallero.sdk.Store.FileHandler;

import java.io.File;

/**
 * A TextView in the SDK font, once the resources archive has put it in the SDK folder.
 */
public class ADTextView extends TextView {

    public ADTextView(Context context) {
        // Passes no attributes, so both constructors go through the same font check.
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        File font = FileHandler.getResource(context, FileHandler.font);
        if (font.exists()) {
            setTypeface(Typeface.createFromFile(font));
        }
    }
}

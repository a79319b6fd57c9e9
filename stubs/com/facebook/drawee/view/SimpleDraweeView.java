package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * Stand-in for Fresco's SimpleDraweeView (see com.facebook.drawee.b.a.c_2): an image view that
 * loads what its controller or uri names with Glide. Only the members the app calls.
 */
public class SimpleDraweeView extends AppCompatImageView {
    private com.facebook.drawee.d.a controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(com.facebook.drawee.d.a controller) {
        this.controller = controller;
        if (controller != null && controller.uri != null) {
            Glide.with(getContext()).load(controller.uri).into(this);
        }
    }

    public com.facebook.drawee.d.a getController() {
        return controller;
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(null);
        if (uri != null) {
            Glide.with(getContext()).load(uri).into(this);
        }
    }

    public void setImageURI(String uri) {
        setImageURI(uri == null ? null : Uri.parse(uri));
    }
}

/*
 * Configures Glide to decode bitmaps as ARGB_8888, keeping full colour and alpha at the cost of
 * memory; registerComponents leaves Glide's components unchanged.
 */
package com.evnoza.adventure;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
  @Override
  public final void applyOptions(Context context, GlideBuilder builder) {
    builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public final void registerComponents(Context context, Glide glide) {
    // The default components serve this app.
  }
}

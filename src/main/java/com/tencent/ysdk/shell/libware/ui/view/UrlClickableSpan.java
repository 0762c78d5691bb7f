/*
 * A clickable text span that holds a URL. A click passes the URL, with the activity from
 * f.m().c(), to e9.a wrapped in an x8. When drawn, the text shows in the link color with no
 * underline or highlight.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ysdk.shell.e9;
import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.x8;

public class UrlClickableSpan extends ClickableSpan {
   private String url;

   public UrlClickableSpan(String url) {
      this.url = url;
   }

   public void onClick(@NonNull View widget) {
      e9.a(new x8(f.m().c(), this.url));
   }

   /**
    * Drops the underline and the background color; the text keeps the link color.
    */
   public void updateDrawState(@NonNull TextPaint ds) {
      ds.setUnderlineText(false);
      // A background color of 0 is fully transparent, so no highlight box is drawn behind the
      // span.
      ds.bgColor = 0;
      ds.setColor(ds.linkColor);
   }
}

/*
 * Login-dialog button made of an icon and a label, inflated from a named layout. Its update
 * methods post their changes to the view's message queue, so they can be called from any thread
 * and take effect after pending UI work. Background and icon lookups by resource name are wrapped
 * in a catch, so a missing resource is logged instead of thrown.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.a9;
import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.r8;

public class LoginButtonView extends LinearLayout {
   private static final String logTag = "YSDK." + LoginButtonView.class.getSimpleName();
   private TextView textView;
   private ImageView iconView;

   public LoginButtonView(Context context) {
      super(context);
      // Inflates with the context from f.m().p(), not the constructor's context, and attaches the
      // result to this layout.
      LayoutInflater.from(f.m().p()).inflate(a9.d("com_tencent_ysdk_login_dialog_common_login_btn"), this);
      this.iconView = this.findViewById(a9.c("com_tencent_ysdk_login_dialog_common_login_icon"));
      this.textView = this.findViewById(a9.c("com_tencent_ysdk_login_dialog_common_login_text"));
   }

   public void updateLoginBackground(@NonNull final String bgImageName) {
      this.post(new Runnable() {
         public void run() {
            try {
               // Any failure in resolving or loading the drawable is caught as Throwable and
               // logged, and the earlier background stays.
               Drawable drawable = f.m().p().getResources().getDrawable(a9.b(bgImageName));
               LoginButtonView.this.setBackgroundDrawable(drawable);
            } catch (Throwable e) {
               r8.c(LoginButtonView.logTag, "updateLoginBg fail " + e.getMessage());
            }

         }
      });
   }

   public void updateLoginIcon(@Nullable final String iconName) {
      // A null or empty name hides the icon at once on the calling thread, not posted. A later
      // non-empty name sets the image but does not make the icon visible again.
      if (TextUtils.isEmpty(iconName)) {
         this.iconView.setVisibility(View.GONE);
      } else {
         this.post(new Runnable() {
            public void run() {
               try {
                  LoginButtonView.this.iconView.setImageResource(a9.b(iconName));
               } catch (Throwable e) {
                  r8.c(LoginButtonView.logTag, "updateLoginIcon fail " + e.getMessage());
               }

            }
         });
      }
   }

   public void updateLoginText(@NonNull final String text) {
      this.post(new Runnable() {
         public void run() {
            // Unlike the other two updates, this one has no try/catch.
            LoginButtonView.this.textView.setText(text);
         }
      });
   }
}

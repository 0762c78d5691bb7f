/*
 * A text button that starts a 30-second countdown when clicked, adding the remaining seconds to
 * its original text in a faded color until time runs out. A Timer task ticks every second and
 * posts the text update to the UI thread of the Activity from f.m().c(). A tick is skipped while
 * that activity is null or finishing, but the timer keeps running. The counting flag decides
 * whether a click restarts the countdown and reports onClick, or is only reported as
 * onCountingClick. startCountdown, stopCountdown and reset synchronize on the button; the tick's
 * UI update does not take that lock.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.tencent.ysdk.shell.framework.f;
import com.tencent.ysdk.shell.r8;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownButton extends TextView {
   private Timer timer;
   private CountdownTask countdownTask;
   private long startTime = 0L;
   @ColorInt
   private static final int normalTextColor = Color.parseColor("#ff0080ff");
   @ColorInt
   private static final int disabledTextColor = Color.parseColor("#730080ff");
   private String originalText;
   private boolean counting;
   private CountdownButton.CountdownListener listener;

   public CountdownButton(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      // Read once at construction, so text set later is not used as the base label; the countdown
      // suffix is always added to this value.
      this.originalText = this.getText().toString();
      this.setTextColor(normalTextColor);
      this.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (CountdownButton.this.counting) {
               if (CountdownButton.this.listener != null) {
                  CountdownButton.this.listener.onCountingClick(CountdownButton.this);
               }
            } else {
               CountdownButton.this.startCountdown();
               if (CountdownButton.this.listener != null) {
                  CountdownButton.this.listener.onClick(CountdownButton.this);
               }
            }
         }
      });
   }

   public void setListener(CountdownButton.CountdownListener listener) {
      this.listener = listener;
   }

   public synchronized void reset() {
      this.stopCountdown();
      // reset leaves the button disabled and faded, showing the plain text; nothing here enables
      // it again.
      this.setEnabled(false);
      this.setTextColor(disabledTextColor);
      this.setText(this.originalText);
   }

   public synchronized void startCountdown() {
      this.counting = true;
      // Any earlier timer and task are cancelled first, so a restart never leaves two timers
      // ticking.
      if (this.timer != null) {
         this.timer.cancel();
      }

      if (this.countdownTask != null) {
         this.countdownTask.cancel();
      }

      this.timer = new Timer();
      this.startTime = System.currentTimeMillis();
      this.countdownTask = new CountdownTask();
      // A delay of 0 makes the first tick run right away and show "(30s)"; after that it ticks
      // every 1000 ms.
      this.timer.schedule(this.countdownTask, 0L, 1000L);
      this.setTextColor(disabledTextColor);
   }

   public synchronized void stopCountdown() {
      if (this.timer != null) {
         this.timer.cancel();
      }

      if (this.countdownTask != null) {
         this.countdownTask.cancel();
      }

      this.counting = false;
   }

   private class CountdownTask extends TimerTask {
      public void run() {
         Activity activity = f.m().c();
         if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
               public void run() {
                  // Example: 12.4 s after start, (30000 - 12400) / 1000.0 = 17.6, and ceil gives
                  // 18, shown as "Text(18s)". A tick at or past 30 s gives 0 or less, and the
                  // countdown ends.
                  int leaveSecond = (int)Math.ceil((30000L - (System.currentTimeMillis() - CountdownButton.this.startTime)) / 1000.0);
                  r8.a("YSDK.Phone", "leaveSecond= " + leaveSecond);
                  CountdownButton.this.setText(CountdownButton.this.originalText + "(" + leaveSecond + "s)");
                  if (leaveSecond <= 0) {
                     // The text is set to "(0s)" just above, then replaced here by the plain label
                     // in the normal color, and counting is cleared so the next click restarts.
                     if (CountdownButton.this.timer != null) {
                        CountdownButton.this.timer.cancel();
                        CountdownButton.this.setText(CountdownButton.this.originalText);
                        CountdownButton.this.setTextColor(CountdownButton.normalTextColor);
                        CountdownButton.this.counting = false;
                     }
                  }
               }
            });
         }
      }
   }

   public interface CountdownListener {
      void onCountingClick(View view);

      void onClick(View view);
   }
}

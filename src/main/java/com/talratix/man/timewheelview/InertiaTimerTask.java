/*
 * Runs a fling on WheelView one tick at a time. Each run moves totalScrollY by an amount taken
 * from the current velocity, lowers the speed by 20 toward zero and posts message 1000 to the
 * view's handler. The first run caps the speed at ±2000. Once the speed is at most 20, the run
 * calls cancelFuture() and posts message 2000 instead of moving.
 */
package com.talratix.man.timewheelview;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
   // 2.14748365E9F marks that the velocity has not been initialised yet
   float currentVelocity = 2.14748365E9F;
   final float velocityY;

   final WheelView wheelView;

   InertiaTimerTask(WheelView wheelView, float velocityY) {
      this.wheelView = wheelView;
      this.velocityY = velocityY;
   }

   public final void run() {
      if(this.currentVelocity == 2.14748365E9F) {
         if(Math.abs(this.velocityY) > 2000.0F) {
            if(this.velocityY > 0.0F) {
               this.currentVelocity = 2000.0F;
            } else {
               this.currentVelocity = -2000.0F;
            }
         } else {
            this.currentVelocity = this.velocityY;
         }
      }

      if(Math.abs(this.currentVelocity) >= 0.0F && Math.abs(this.currentVelocity) <= 20.0F) {
         this.wheelView.cancelFuture();
         this.wheelView.handler.sendEmptyMessage(2000);
      } else {
         // For example, a velocity of 2000 gives an offset of 20 per tick, and 1500 gives 15.
         int offset = (int)((this.currentVelocity * 10.0F) / 1000.0F);
         WheelView view = this.wheelView;
         view.totalScrollY -= offset;
         view = this.wheelView;
         // Without looping, reaching either end pins totalScrollY to that end and sets the
         // velocity to ±40. The decay below lowers this to ±20, so the next run stops without
         // moving further.
         if(!view.isLoop) {
            float itemHeight = view.itemHeightOuter;
            float bound = (float)(-view.initPosition) * itemHeight;
            view = this.wheelView;
            if(view.totalScrollY <= (int)bound) {
               this.currentVelocity = 40.0F;
               this.wheelView.totalScrollY = (int)((float)(-this.wheelView.initPosition) * itemHeight);
            } else {
               bound = (float)(this.wheelView.items.size() - 1 - this.wheelView.initPosition) * itemHeight;
               view = this.wheelView;
               if(view.totalScrollY >= (int)bound) {
                  this.wheelView.totalScrollY = (int)((float)(this.wheelView.items.size() - 1 - this.wheelView.initPosition) * itemHeight);
                  this.currentVelocity = -40.0F;
               }
            }
         }

         if(this.currentVelocity < 0.0F) {
            this.currentVelocity += 20.0F;
         } else {
            this.currentVelocity -= 20.0F;
         }

         this.wheelView.handler.sendEmptyMessage(1000);
      }
   }
}

/*
 * Callback that receives the text of each message the push service gets.
 */
package com.dortatra.hypushservice.hypush;

public interface OnMessageListenner {
   void onMessageArrived(String message);
}

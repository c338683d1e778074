/*
 * Contract for views that report whether pulling down or up may start.
 */
package com.hm.op.mf_app.View.PullScrollView;

public interface Pullable
{
  boolean canPullDown();

  boolean canPullUp();
}

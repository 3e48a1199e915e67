/*
 * Badges linked in a chain: propagate passes down through each next handler, and subclasses define
 * showing and hiding.
 */
package com.mobile.onelocker.badge;

public abstract class BadgeHandler {

  private BadgeHandler next;

  public final void setNext(BadgeHandler next) {
    this.next = next;
  }

  public void propagate() {
    if (next != null) {
      next.propagate();
    }
  }

  public abstract boolean isShown();

  public abstract void hide();
}

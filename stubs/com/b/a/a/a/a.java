/*
 * Stand-in for the obfuscated ListViewAnimations appearance adapter com.b.a.a.a.a, handing on to
 * ListViewAnimations 3.1.0 (AlphaInAnimationAdapter): the members WallpaperSettingsView calls.
 */
package com.b.a.a.a;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.appearance.ViewAnimator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

public class a extends AlphaInAnimationAdapter {

    public a(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /** setAbsListView */
    public void a(AbsListView listView) {
        setAbsListView(listView);
    }

    /** getViewAnimator; null until a list view is set. */
    public Animator c() {
        ViewAnimator viewAnimator = getViewAnimator();
        return viewAnimator == null ? null : new Animator(viewAnimator);
    }

    /** The adapter's ViewAnimator. */
    public static final class Animator {
        private final ViewAnimator viewAnimator;

        Animator(ViewAnimator viewAnimator) {
            this.viewAnimator = viewAnimator;
        }

        /** disableAnimations */
        public void b() {
            viewAnimator.disableAnimations();
        }
    }
}

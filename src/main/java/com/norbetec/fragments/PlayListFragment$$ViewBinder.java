/*
 * Binds the playlist RecyclerView of a PlayListFragment from a view source, and returns an
 * unbinder that clears it again. bind looks up the required view by id, casts it and assigns the
 * field. InnerUnbinder holds the target until unbind nulls the field and drops the target, so
 * calling unbind a second time throws.
 */
package com.norbetec.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.norbetec.R;

public class PlayListFragment$$ViewBinder<T extends com.norbetec.fragments.PlayListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, so a failed lookup of a required view points to
    // playlistRecyclerView.
    view = finder.findRequiredView(source, R.id.playlist_recycler_view, "field 'playlistRecyclerView'");
    target.playlistRecyclerView = finder.castView(view, R.id.playlist_recycler_view, "field 'playlistRecyclerView'");
    return unbinder;
  }

  /**
   * Being protected, this can be overridden to return an InnerUnbinder subclass whose unbind(T)
   * clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.norbetec.fragments.PlayListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.playlistRecyclerView = null;
    }
  }
}

/*
 * Turns an inflated layout root into its generated binding object for three layouts. A static
 * table maps each layout resource id to a case number from 1 to 3. b looks the id up, checks that
 * the root view's tag names the expected layout, and builds the matching binding, throwing when
 * the tag is absent or wrong. Layouts not in the table yield null. a supplies one further mapper
 * from the androidx base adapters library.
 */
package com.renrivel.whitenoise;

import app.ui.binding.MixesFragmentBinding;
import app.ui.binding.SavedMixBinding;
import app.ui.binding.SavedMixesContentBinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import h1.a_2;
import h1.d_2;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {

  public static final SparseIntArray layoutIds;

  static {
    // SparseIntArray.get returns 0 for missing keys, so case numbers start at 1 and 0 means the
    // layout is not handled here.
    layoutIds = new SparseIntArray(3);
    layoutIds.put(R.layout.fragment_saved_mix, 1);
    layoutIds.put(R.layout.fragment_saved_mixes, 2);
    layoutIds.put(R.layout.recycler_view_saved_mix_item, 3);
  }

  @Override
  public final List<a_2> a() {
    ArrayList<a_2> result = new ArrayList<a_2>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public final d_2 b(View view, int layoutId) {
    // For example, R.layout.fragment_saved_mixes yields 2, while any other layout yields 0 and
    // skips straight to the null return.
    int internalId = layoutIds.get(layoutId);
    if(internalId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(internalId) {
        case  1: {
          // The tag must equal this exact string; a tag from another layout or variant throws
          // below instead of producing a binding.
          if("layout/fragment_saved_mix_0".equals(tag)) {
            return new SavedMixesContentBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_saved_mix is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/fragment_saved_mixes_0".equals(tag)) {
            // Collect the layout's views, then set up the binding the way its constructor would
            Object[] bindings = new Object[8];
            // The array has eight slots, and the casts below read fixed indexes 0 to 7, so they
            // depend on the order that MixesFragmentBinding.viewsWithIds gives the views.
            d_2.J0(view, bindings, MixesFragmentBinding.viewsWithIds, true);
            ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) bindings[7];
            Group group = (Group) bindings[6];
            ImageView imageView = (ImageView) bindings[5];
            TextView textView = (TextView) bindings[4];
            Guideline secondGuideline = (Guideline) bindings[2];
            RecyclerView recyclerView = (RecyclerView) bindings[3];
            Guideline firstGuideline = (Guideline) bindings[1];
            MixesFragmentBinding binding = new MixesFragmentBinding(view, fab, group, recyclerView);
            // The flags are set to all bits while the binding is assembled, then reset to 1 inside
            // the binding's lock, and K0 is called only after that reset.
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // Stores the binding on the root view under the dataBinding id key.
            view.setTag(R.id.dataBinding, binding);
            synchronized (binding) {
              binding.dirtyFlags = 1L;
            }
            binding.K0();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_saved_mixes is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/recycler_view_saved_mix_item_0".equals(tag)) {
            return new SavedMixBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_view_saved_mix_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

}

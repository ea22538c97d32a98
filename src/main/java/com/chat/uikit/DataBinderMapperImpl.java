/*
 * Maps layout resource ids and layout tags to data-binding classes for two layouts, the chat panel
 * and the chat layout. getDataBinder turns a resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the matching binding; unknown
 * ids yield null. getLayoutId and convertBrIdToString read the nested lookup tables, and
 * collectDependencies adds the library's base-adapters mapper.
 */
package com.chat.uikit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import apkmanager.stringen.v1.StringDecoder;

import app.res.ResourceIdsTwo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui2.ChatPanelBinding;
import ui2.ChatLayoutBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
   * mean "not a layout of this module".
   */
  private static final int LAYOUT_CHATPANEL = 1;

  private static final int LAYOUT_CHATLAYOUT = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIdsTwo.layoutChatPanel, LAYOUT_CHATPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(ResourceIdsTwo.layoutChatLayout, LAYOUT_CHATLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id not registered in the static block comes back as 0, fails the check below and falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag on a known layout throws, and a tag not matching the expected string throws
      // IllegalArgumentException with the tag appended.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException(StringDecoder._se_v1("").intern());
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CHATPANEL: {
          if(StringDecoder._se_v1("").intern().equals(tag)) {
            return new ChatPanelBinding(component, view);
          }
          throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + tag);
        }
        case  LAYOUT_CHATLAYOUT: {
          if(StringDecoder._se_v1("").intern().equals(tag)) {
            return new ChatLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Null or empty arrays return null; for a known layout only the first view's tag is checked,
    // and this variant returns null in every case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException(StringDecoder._se_v1("").intern());
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get gives null for an unknown tag, mapped to 0, the same value used for a null tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id other than the single registered id 0.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder classes are initialized by the JVM on first access, so each table is filled only when
   * first used; abstract keeps them from being instantiated.
   */
  private abstract static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, StringDecoder._se_v1("").intern());
    }
  }

  private abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put(StringDecoder._se_v1("").intern(), ResourceIdsTwo.layoutChatPanel);
      sKeys.put(StringDecoder._se_v1("").intern(), ResourceIdsTwo.layoutChatLayout);
    }
  }
}

/*
 * Scans a view's background and image drawables through registered converters and turns each
 * result that passes a size predicate into an EventRecord. Each record carries the view's class,
 * resource name and tag descriptions. A bounded, most-recent-first history suppresses records
 * equal to one already seen. Callers register converters and then pass views to
 * collectDecorations, which appends the new records to the list they supply.
 */
package com.tencent.bugly.proguard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.util.ClassUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import log.Logger2;

public class ViewSnapshotCollector {
  public static final String EMPTY_TEXT = "";
  /**
   * Caps the duplicate-check history: after 500 records, the oldest is dropped on each insert.
   */
  public static final int MAX_RECORDS = 500;

  /**
   * Converters keyed by their own key; the first one registered for a key is kept.
   */
  public final Map<String, DrawableConverter> entriesByKey;
  /**
   * Decides whether a drawable result is kept, given its code and level and the view's width and
   * height.
   */
  public final IntQuadPredicate bounds;
  /**
   * Newest records sit at the front; only this history is consulted when checking for duplicates.
   */
  public LinkedList<EventRecord> recentRecords;

  public ViewSnapshotCollector(IntQuadPredicate predicate) {
    this.entriesByKey = new HashMap<>();
    this.recentRecords = new LinkedList<>();

    this.bounds = predicate;
  }

  /**
   * The result is the view's class name, a decoded separator, the id's resource name, and a
   * decoded closing part. A decoded placeholder stands in for the name when the view has no id or
   * the lookup throws.
   */
  public final String describeView(View view) {
    StringBuilder builder = new StringBuilder();

    String typeStr = ClassUtil.getClassName(view, null);
    builder.append(typeStr);
    builder.append(StringDecoder._se_v1("").intern());

    String customName;
    try {
      if (view.getId() != View.NO_ID) {
        // getResourceName throws for ids that are not resources, such as generated ids; the catch
        // below logs this and falls back to the placeholder.
        customName = view.getResources().getResourceName(view.getId());
      } else {
        customName = StringDecoder._se_v1("").intern();
      }
    } catch (Throwable e) {
      Logger2.INSTANCE.logThrowable(
          StringDecoder._se_v1("").intern(), e);
      customName = StringDecoder._se_v1("").intern();
    }
    builder.append(customName);
    builder.append(StringDecoder._se_v1("").intern());

    return builder.toString();
  }

  public void register(DrawableConverter entry) {
    // Registering a second converter with an existing key has no effect.
    if (!entriesByKey.containsKey(entry.getKey())) {
      entriesByKey.put(entry.getKey(), entry);
    }
  }

  public void collectDecorations(List<EventRecord> records, String link, String name, View view) {
    Drawable background = view.getBackground();
    Drawable image = null;
    if (view instanceof ImageView) {
      // For views that are not ImageViews the image stays null, and each converter still receives
      // that null.
      image = ((ImageView) view).getDrawable();
    }
    // Each converter is tried on both the background and the image, so one view can yield up to
    // two records per converter.
    for (DrawableConverter entry : entriesByKey.values()) {
      addIfVisible(records, link, name, view, entry.fromBackground(background));
      addIfVisible(records, link, name, view, entry.fromImage(image));
    }
  }

  public final void addIfVisible(
      List<EventRecord> records,
      String link,
      String name,
      View view,
      ImageInfo info) {
    // A null conversion result, or one rejected by the predicate, adds nothing.
    if (info != null && this.bounds.evaluate(info.code, info.level, view.getWidth(),
        view.getHeight())) {
      EventRecord record = new EventRecord(
          link,
          describeView(view),
          describeTag(view),
          name,
          view.getWidth(),
          view.getHeight(),
          info.code, info.level,
          info.text, info.timestamp, info.kind,
          System.currentTimeMillis());
      // A new record equal to any record in the history is logged with the history size and
      // dropped, so it never reaches records.
      if (!this.recentRecords.isEmpty()) {
        for (EventRecord r : this.recentRecords) {
          if (r.equals(record)) {
            Logger2.INSTANCE
                .info(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + recentRecords.size());
            return;
          }
        }
      }
      records.add(record);
      // Adding at the front and trimming from the back keeps at most 500 entries; the 501st insert
      // evicts the oldest.
      this.recentRecords.addFirst(record);
      while (this.recentRecords.size() > MAX_RECORDS) {
        recentRecords.removeLast();
      }
    }
  }

  /**
   * Same layout as describeView, but with the view's tag text in place of the resource name. A
   * decoded placeholder is used when the tag is null or its toString throws.
   */
  public final String describeTag(View view) {
    StringBuilder builder = new StringBuilder();

    String typeStr = ClassUtil.getClassName(view, null);
    builder.append(typeStr);
    builder.append(StringDecoder._se_v1("").intern());

    String tag;
    try {
      Object tagObj = view.getTag();
      if (tagObj != null) {
        tag = tagObj.toString();
      } else {
        tag = StringDecoder._se_v1("").intern();
      }
    } catch (Throwable e) {
      Logger2.INSTANCE.logThrowable(
          StringDecoder._se_v1("").intern(), e);
      tag = StringDecoder._se_v1("").intern();
    }
    builder.append(tag);
    builder.append(StringDecoder._se_v1("").intern());

    return builder.toString();
  }
}

/*
 * Fans each report-observer call out to a list of delegates, skipping null entries. Log queries
 * merge every delegate's results into one list, in delegate order.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CompositeLogger implements ReportObserver {

  public final List<ReportObserver> delegates;

  /**
   * A null list becomes an empty list, so later calls do nothing instead of throwing. Any other
   * list is kept as passed, so later changes to it affect this logger.
   */
  public CompositeLogger(List<ReportObserver> delegates) {
    if (delegates == null) {
      this.delegates = Collections.emptyList();
    } else {
      this.delegates = delegates;
    }
  }

  @Override
  public ArrayList<String> getLogs(int count, int duration) {
    // If two delegates each return three lines, the result holds six lines: the first delegate's
    // lines, then the second's.
    ArrayList<String> result = new ArrayList<>();
    for (ReportObserver log : this.delegates) {
      // Null delegates are skipped in every forwarding method, so a partly filled list is
      // tolerated.
      if (log != null) {
        result.addAll(log.getLogs(count, duration));
      }
    }
    return result;
  }

  @Override
  public void onResult(int code, TaggedValue result) {
    for (DumpCallback log : this.delegates) {
      if (log != null) {
        log.onResult(code, result);
      }
    }
  }

  @Override
  public void handleEvent(ResultData payload) {
    for (ReportListener2 log : this.delegates) {
      if (log != null) {
        log.handleEvent(payload);
      }
    }
  }

  @Override
  public void flush() {
    for (ReportListener2 log : this.delegates) {
      if (log != null) {
        log.flush();
      }
    }
  }

  @Override
  public void prune(int maxCache) {
    for (ReportObserver log : this.delegates) {
      if (log != null) {
        log.prune(maxCache);
      }
    }
  }

  @Override
  public void onError(int errorCode) {
    for (DumpCallback log : this.delegates) {
      if (log != null) {
        log.onError(errorCode);
      }
    }
  }
}

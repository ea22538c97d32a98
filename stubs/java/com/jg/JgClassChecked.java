// Stand-in for com.jg's review annotation (the maker's own review tool, no registry serves it): who checked a
// class, when, and for what.
package com.jg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface JgClassChecked {
    int author();

    String fComment();

    String lastDate();

    int reviewer();

    EType[] vComment();
}

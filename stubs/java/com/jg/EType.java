// Stand-in for the security-review marker types of com.jg (the maker's own review tool, no registry serves it):
// the checks a reviewed class was checked for.
package com.jg;

public enum EType {
    RECEIVERCHECK, INTENTCHECK, INTENTSCHEMECHECK
}

package com.chat.base.entity;

/** A call's details as the call endpoints pass them (CallSessionParams); no caller reads a member of it. */
public class CallInfo {
}

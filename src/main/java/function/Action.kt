package function

/** The same step type as [action.Action], under the name the cursor readers import. */
typealias Action = action.Action

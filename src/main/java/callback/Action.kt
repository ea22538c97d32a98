package callback

/** The same step type as [action.Action], under the name the table classes import. */
typealias Action = action.Action

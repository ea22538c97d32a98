package com.tencent.bugly.common.replay

import java.io.File

/** How the screen is recorded: frames a second, the size of a frame against the screen's, and where frames go. */
class BuglyReplayOptions @JvmOverloads constructor(
    @JvmField val frameRate: Int = 1,
    @JvmField val scale: Float = 0.5f,
    @JvmField val cacheDir: File? = null
)

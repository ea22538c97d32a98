/*
 * Picks at random one of three names whose plugins are enabled in the rmonitor ConfigManager, then
 * keeps returning that pick for the life of the shared instance. The pick is remembered in three
 * boolean flags, and getChosenName maps them back to names. chooseProcessName sets firstChosen for
 * key2 and secondChosen for key1, so the flag order is not the key order. When no plugin is
 * enabled, a fixed decoded string is returned and no flag is set. Helpers also check whether
 * CrashRetryManager holds another name's tag, and whether the device ABI string contains either of
 * two decoded markers.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 根据配置的启用状态，在候选名中随机选取一个，并记住已选中的结果。
 */
public class ProcessSelector {
    public static final String EMPTY_TEXT = "";
    /**
     * volatile so that the double-checked getInstance hands other threads a fully built instance.
     */
    public static volatile ProcessSelector instance;

    /** 记录哪一个候选已被选中 */
    public boolean firstChosen = false;
    public boolean secondChosen = false;
    public boolean thirdChosen = false;

    /** 单例获取（双检锁） */
    public static ProcessSelector getInstance() {
        if (instance == null) {
            synchronized (ProcessSelector.class) {
                if (instance == null) {
                    instance = new ProcessSelector();
                }
            }
        }
        return instance;
    }

    /** 按启用状态收集候选名 */
    public final ArrayList<String> collectCandidates(boolean p1, boolean p2, boolean p3) {
        // Candidates are added in p1, p2, p3 order, so the list holds zero to three entries.
        ArrayList<String> list = new ArrayList<>();
        if (p1) list.add(StringDecoder._se_v1("").intern());
        if (p2) list.add(StringDecoder._se_v1("").intern());
        if (p3) list.add(StringDecoder._se_v1("").intern());
        return list;
    }

    /**
     * 判断除给定名外，是否有其他候选名被 CrashRetryManager 命中。
     */
    public boolean isOtherProcessAlive(String processName) {
        // The given name is skipped, and the first other name that CrashRetryManager holds ends
        // the search with true.
        List<String> lights = Arrays.asList(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()
        );
        for (String other : lights) {
            // equals is called on processName, so it must be non-null.
            if (!processName.equals(other) && CrashRetryManager.getInstance().containsTag(other)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前选中的名称。
     * 流程：
     *  1) 从配置读取三个候选的启用状态；若全部未启用，直接返回固定字符串。
     *  2) 若已选中过某个候选，直接返回该名。
     *  3) 否则在启用的候选中随机选一个，并记录选中结果。
     */
    public String chooseProcessName() {
        String key1 = StringDecoder._se_v1("")
                .intern();
        boolean enableP1 = ConfigManager.getConfig()
                .getPluginConfig(key1).config.enabled;
        String key2 = StringDecoder._se_v1("").intern();
        boolean enableP2 = ConfigManager.getConfig()
                .getPluginConfig(key2).config.enabled;
        String key3 = StringDecoder._se_v1("").intern();
        boolean enableP3 = ConfigManager.getConfig()
                .getPluginConfig(key3).config.enabled;

        // Checked before the remembered pick, so once all three plugins are disabled the fixed
        // string comes back even after a pick was made.
        if (!anyEnabled(enableP1, enableP2, enableP3)) {
            return StringDecoder._se_v1("").intern();
        }

        // A stored pick is returned even if its plugin has since been disabled, as long as at
        // least one plugin is still enabled.
        String existing = getChosenName();
        if (existing != null) {
            return existing;
        }

        ArrayList<String> candidates = collectCandidates(enableP1, enableP2, enableP3);
        // Math.random is below 1, so the index falls in 0 to size-1, and size is at least 1
        // because anyEnabled passed. Example: with two candidates, a random value of 0.73 gives
        // index 1.
        String chosen = candidates.get((int) (Math.random() * candidates.size()));

        // 记录被选中的候选
        if (chosen.equals(key2)) {
            // A key2 pick sets firstChosen, which getChosenName checks second.
            firstChosen = true;
        } else if (chosen.equals(key1)) {
            secondChosen = true;
        } else if (chosen.equals(key3)) {
            thirdChosen = true;
        }
        return chosen;
    }

    /** 读取当前已被选中的名称（若存在） */
    public final String getChosenName() {
        // Flags are checked in the order second, first, third. chooseProcessName sets at most one
        // of them, so the order matters only if the public flags are set elsewhere.
        if (secondChosen) return StringDecoder._se_v1("")
                .intern();
        if (firstChosen) return StringDecoder._se_v1("").intern();
        if (thirdChosen) return StringDecoder._se_v1("").intern();
        return null;
    }

    /** 三个候选是否至少有一个启用 */
    public final boolean anyEnabled(boolean p1, boolean p2, boolean p3) {
        return p2 || p1 || p3;
    }

    /** 取得的字符串是否包含两个标记之一 */
    public boolean isSpecialProcess(){
        // True when the ABI string for the held context contains either decoded marker.
        String abi = AppEnvUtils.getAbi(ContextHolder.getContext());
        return abi.contains(StringDecoder._se_v1("").intern()) || abi.contains(StringDecoder._se_v1("").intern());
    }
}

/*
 * Picks one of ten hex color strings at random with equal chance. One shared Random serves every
 * call, and the same color can come up for different customers.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import java.util.Random;

/**
 * 客户头像的随机底色
 */
public class ColorRandom {
    private static final String[] COLORS = {"#05a2ea", "#f5a623", "#7ed321", "#bd10e0", "#e94e77",
            "#4a90e2", "#50e3c2", "#ff7043", "#8d6e63", "#26a69a"};
    private static final Random RANDOM = new Random();

    public static String getColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }
}

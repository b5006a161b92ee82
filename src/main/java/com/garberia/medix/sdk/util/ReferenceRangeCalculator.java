/*
 * Builds reference ranges for body-composition readings from age, height in centimetres (squares
 * are divided by 10000), weight and gender, where 0 is female and 1 is male. computeRanges fills a
 * 17-by-2 array with the low bound in column 0 and the high bound in column 1. The values come
 * from formulas or from age-indexed tables kept inline, and -1 in column 1 marks a range with no
 * upper limit. Later ranges reuse earlier ones, such as fat mass from fat percentage, so the order
 * of the steps matters. The two other methods only pull the four inputs from an entity and
 * delegate.
 */
package com.garberia.medix.sdk.util;

import com.garberia.medix.sdk.entity.BodyDB;
import com.garberia.medix.sdk.entity.Family;

/**
 * DESC : 计算参考值工具类
 */
public class ReferenceRangeCalculator {
    /**
     * @param age     年龄
     * @param height  身高
     * @param weight  体重
     * @param gender  性别 0女 1男
     * @return second 下标 0为低标, 1为高标, 特殊为无上下标
     */
    public static float[][] computeRanges(int age, int height, float weight, int gender) {
        // Rows not assigned below stay 0,0: row 12 in every case, and rows 5, 4 and 10 for the
        // ages their branches skip.
        float[][] range = new float[17][2];

        // 标准体重
        float standardWeight = (gender == 1 ? 23.0f : 21.5f) * height * height / 10000f;

        // 标准体重的16%, 没有上限
        range[8][0] = Math.round(16f * standardWeight / 10f) / 10f;
        range[8][1] = -1;

        // 标准体重的4%, 没有上限
        range[9][0] = Math.round(standardWeight * 4f / 10f) / 10f;
        range[9][1] = -1;

        // 没有下限
        range[13][0] = 0;
        range[13][1] = gender == 1 ? 0.85f : 0.9f;

        // bmi, 按性别(0女 1男)和年龄(0-20岁)
        double[][][] bmis = new double[][][]{
                {{12.2, 14.7, 16.1}, {15.1, 17.9, 19.7}, {14.5, 18, 19}, {14, 17.3, 18.3}, {13.7, 16.8, 18}, {13.5, 16.8, 18.3}, {13.4, 17.2, 18.8}, {13.4, 17.7, 19.6}, {13.5, 18.4, 20.7}, {13.7, 19.1, 21.8}, {14, 20, 23}, {14.4, 20.8, 24.1}, {14.7, 21.7, 25.3}, {15.3, 22.5, 26.3}, {15.8, 23.3, 27.3}, {16.3, 24, 28}, {16.7, 24.7, 28.9}, {17.2, 25.3, 29.7}, {17.5, 25.7, 30.3}, {17.7, 26.2, 31}, {18.5, 25, 30}},
                {{12.3, 14.8, 16.4}, {15.6, 18.3, 19.9}, {14.7, 18.2, 19.4}, {14.3, 17.4, 18.3}, {14.1, 16.9, 17.9}, {13.8, 16.9, 17.9}, {13.7, 17, 18.5}, {13.7, 17.4, 19.2}, {13.8, 18, 20}, {13.9, 18.6, 21}, {14.2, 19.4, 22.1}, {14.5, 20.2, 23.7}, {14.9, 21, 24.3}, {15.5, 21.8, 25.3}, {15.9, 22.7, 26}, {16.5, 23.5, 26.9}, {17.1, 24.3, 27.6}, {17.7, 25, 28.3}, {18.2, 25.6, 29}, {18.7, 26.4, 29.7}, {18.5, 25, 30}},
        };

        // 体重指数BMI
        range[1][0] = (float) bmis[gender][age < 20 ? age : 20][0];
        range[1][1] = (float) bmis[gender][age < 20 ? age : 20][1];
        // 低体重
        range[0][0] = Math.round(range[1][0] * height * height / 1000f) / 10f;
        // 超重
        range[0][1] = Math.round(range[1][1] * height * height / 1000f) / 10f;

        // 脑老化
        range[16][0] = Math.round((1 - (0.1d * (80f / (80f + age)))) * age * 10) / 10f;
        range[16][1] = Math.round((1 + (0.1d * (80f / (80f + age)))) * age * 10) / 10f;

        // 水分百分比
        if (gender == 1) {
            // Ages under 7 match no branch, so row 5 and the water mass in row 4 stay 0.
            if (age >= 7 && age < 20) {
                range[5][0] = 65;
                range[5][1] = 75;
            } else if (age >= 20 && age < 40) {
                range[5][0] = 55;
                range[5][1] = 70;
            } else if (age >= 40 && age < 60) {
                range[5][0] = 50;
                range[5][1] = 68;
            } else if (age >= 60) {
                range[5][0] = 50;
                range[5][1] = 65;
            }
        } else {
            if (age >= 7 && age < 20) {
                range[5][0] = 65;
                range[5][1] = 75;
            } else if (age >= 20 && age < 40) {
                range[5][0] = 48;
                range[5][1] = 65;
            } else if (age >= 40 && age < 60) {
                range[5][0] = 45;
                range[5][1] = 65;
            } else if (age >= 60) {
                range[5][0] = 45;
                range[5][1] = 65;
            }
        }
        // 含水量
        range[4][0] = Math.round(range[5][0] * weight / 10f) / 10f;
        range[4][1] = Math.round(range[5][1] * weight / 10f) / 10f;


        // 内脏脂肪百分数
        if (gender == 1) {
            range[7][0] = 33.2f;
            range[7][1] = 39.1f;
        } else {
            range[7][0] = 24.2f;
            range[7][1] = 30.1f;
        }
        // 内脏脂肪
        range[6][0] = Math.round(range[7][0] * weight / 10f) / 10f;
        range[6][1] = Math.round(range[7][1] * weight / 10f) / 10f;

        // 脂肪百分数, 按性别(0女 1男)和年龄段
        double[][][] chens = new double[][][]{
                {{15, 24.3, 28}, {15.3, 26, 29.9}, {15.4, 27.3, 31.3}, {16.1, 28.3, 32.3}, {16.1, 29, 33}, {16.1, 29, 34}, {16.1, 29, 34.3}, {16.1, 29.6, 34}, {15.8, 30, 34.1}, {15.8, 30, 34.1}, {15.8, 30, 34.1}, {15.8, 31, 34}, {19, 32, 36}, {21, 33, 39}, {23, 34, 40}, {24, 36, 42}},
                {{12.3, 20.5, 24.5}, {12.8, 21.3, 24.5}, {12.8, 22.3, 25.8}, {12.5, 22.8, 27}, {12.5, 23, 28}, {12, 22.4, 28.6}, {11.8, 22, 28}, {11, 21.3, 27}, {10.6, 20.9, 27}, {10, 20.3, 25}, {9.8, 20.3, 24.3}, {9.8, 20.3, 24}, {9, 20.2, 24.5}, {8, 20, 25}, {11, 22, 28}, {13, 25, 30}}
        };
        int chenIndex = 0;
        // Maps age to a table row. Ages up to 7 give 0 and ages 8 to 19 give 1 to 12. Then 20–39,
        // 40–59 and 60+ give 13, 14 and 15.
        if (age <= 7) {
            chenIndex = 0;
        } else if (age > 7 && age < 20) {
            chenIndex = age - 7;
        } else if (age >= 20 && age < 40) {
            chenIndex = 13;
        } else if (age >= 40 && age < 60) {
            chenIndex = 14;
        } else if (age >= 60) {
            chenIndex = 15;
        }
        range[3][0] = (float) chens[gender][chenIndex][0];
        range[3][1] = (float) chens[gender][chenIndex][1];

        // 脂肪量
        range[2][0] = Math.round(range[3][0] * weight / 10f) / 10f;
        range[2][1] = Math.round(range[3][1] * weight / 10f) / 10f;
        // 非脂肪
        range[11][0] = Math.round((range[0][0] - range[2][0]) * 10) / 10f;
        range[11][1] = Math.round((range[0][1] - range[2][1]) * 10) / 10f;

        // 基础热能（BMR）
        float bmr;
        // For a man of 70 kg, 175 cm and 30 years: 66.5 + 962.5 + 875.5 − 203.25 ≈ 1701.3, so the
        // range is 1446.1 to 1956.5.
        if (gender == 1) {
            bmr = 66.5f + 13.75f * weight + 5.003f * height - 6.775f * age;
        } else {
            bmr = 655.1f + 9.563f * weight + 1.850f * height - 4.676f * age;
        }
        range[15][0] = Math.round(0.85f * bmr * 10) / 10f;
        range[15][1] = Math.round(1.15f * bmr * 10) / 10f;

        // 内脏脂肪指数( VFI ), 0女 1男
        double[][][] vfis = new double[][][]{
                {{1.5, 2.5}, {1.9, 2.5}, {2, 2.8}, {2, 2.7}, {1.8, 2.6}, {1.6, 2.2}, {1.3, 2}},
                {{1.5, 2.9}, {2.5, 3.1}, {2.5, 3.4}, {2.5, 3.1}, {2.4, 3.1}, {2.1, 2.8}, {2.1, 3}}
        };
        // Table rows go by decade from 10 to 69, with 70 and over in the last row. Under 10, row
        // 10 stays 0,0.
        if (gender == 1) {
            if (age >= 10 && age < 20) {
                range[10][0] = (float) vfis[1][0][0];
                range[10][1] = (float) vfis[1][0][1];
            } else if (age >= 20 && age < 30) {
                range[10][0] = (float) vfis[1][1][0];
                range[10][1] = (float) vfis[1][1][1];
            } else if (age >= 30 && age < 40) {
                range[10][0] = (float) vfis[1][2][0];
                range[10][1] = (float) vfis[1][2][1];
            } else if (age >= 40 && age < 50) {
                range[10][0] = (float) vfis[1][3][0];
                range[10][1] = (float) vfis[1][3][1];
            } else if (age >= 50 && age < 60) {
                range[10][0] = (float) vfis[1][4][0];
                range[10][1] = (float) vfis[1][4][1];
            } else if (age >= 60 && age < 70) {
                range[10][0] = (float) vfis[1][5][0];
                range[10][1] = (float) vfis[1][5][1];
            } else if (age >= 70) {
                range[10][0] = (float) vfis[1][6][0];
                range[10][1] = (float) vfis[1][6][1];
            }
        } else {
            if (age >= 10 && age < 20) {
                range[10][0] = (float) vfis[0][0][0];
                range[10][1] = (float) vfis[0][0][1];
            } else if (age >= 20 && age < 30) {
                range[10][0] = (float) vfis[0][1][0];
                range[10][1] = (float) vfis[0][1][1];
            } else if (age >= 30 && age < 40) {
                range[10][0] = (float) vfis[0][2][0];
                range[10][1] = (float) vfis[0][2][1];
            } else if (age >= 40 && age < 50) {
                range[10][0] = (float) vfis[0][3][0];
                range[10][1] = (float) vfis[0][3][1];
            } else if (age >= 50 && age < 60) {
                range[10][0] = (float) vfis[0][4][0];
                range[10][1] = (float) vfis[0][4][1];
            } else if (age >= 60 && age < 70) {
                range[10][0] = (float) vfis[0][5][0];
                range[10][1] = (float) vfis[0][5][1];
            } else if (age >= 70) {
                range[10][0] = (float) vfis[0][6][0];
                range[10][1] = (float) vfis[0][6][1];
            }
        }

        // 血糖
        range[14][0] = 0;
        range[14][1] = 9.0f;
        return range;
    }


    /**
     * 根据body获取参考值
     *
     * @param bodyDB body
     */
    public static float[][] computeRangesForBody(BodyDB bodyDB) {
        return computeRanges(bodyDB.getAge(), bodyDB.getHeight(), bodyDB.getWeight(), bodyDB.getGender());
    }

    /**
     * 根据Family获取参考值, 未做容错, 请谨慎使用
     *
     * @param family family
     */
    public static float[][] computeRangesForFamily(Family family) {
        // The age comes from AgeUtil.getAgeInYears on the birthday. Gender must be 0 or 1 because
        // computeRanges indexes its tables with it.
        return computeRanges(AgeUtil.getAgeInYears(family.getBirthday()), family.getHeight(), family.getWeight(), family.getGender());
    }
}

/*
 * Fills ordinal-indexed lookup tables for ResetFiltersClicked and CameraModel when the class
 * loads, with each chosen ordinal getting a small case number and every other slot left at 0. Only
 * the CameraModel table is stored in switchMap.
 */
package app.instructions;

import camera.CameraModel;

public abstract class InstructionTypeMap {
    // Ordinal-indexed switch table; holds the camera model table built last.
    public static final int[] switchMap;

    static {
        // Ordinals 8, 0, 5, 6 and 7 get case numbers 1 to 5 in that order. An index past the array
        // length throws ArrayIndexOutOfBoundsException, which the NoSuchFieldError catches do not
        // handle, so class loading would fail.
        int[] instructionTypes = new int[ResetFiltersClicked.values().length];
        try {
            instructionTypes[8] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ResetFiltersClicked type = ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
            instructionTypes[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ResetFiltersClicked type = ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
            instructionTypes[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ResetFiltersClicked type = ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
            instructionTypes[6] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ResetFiltersClicked type = ResetFiltersClicked.WIFI_BLE_INSTRUCTION;
            instructionTypes[7] = 5;
        } catch (NoSuchFieldError e) {}
        int[] cameraModels = new int[CameraModel.values().length];
        // Index 33 requires CameraModel to have at least 34 constants.
        try {
            // Only ordinal 33 maps to 1, so every other camera model reads as 0 in switchMap.
            cameraModels[33] = 1;
        } catch (NoSuchFieldError e) {}
        switchMap = cameraModels;
    }
}

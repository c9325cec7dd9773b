/*
 * Maps a vehicle type, a colour hex string and a flag to one car pin drawable id. getResource
 * compares the colour against a fixed list of hex strings and hands the type to the matching
 * per-colour function; each of those is an exhaustive when over VehicleType in which UNKNOWN gets
 * the beat image. Only the yellow, blue and fallback paths look at the flag, returning a single
 * regulated drawable for every vehicle type when it is false.
 */
package co.ralbelix.common.presentation.components.custom.pins

import co.ralbelix.common.R
import co.ralbelix.common.presentation.components.custom.pins.DriverPin.VehicleType

object DriverPinResource {
    /**
     * Comparisons ignore case but need the bare six digits: "dabd20" matches the first branch,
     * while "#DABD20" or null match none and reach getPinIconResourceDefault. A null colorHex does
     * not throw, because Kotlin's String?.equals returns false for a null receiver against a
     * non-null string. Callers that omit isUnregulated get true.
     */
    fun getResource(
        vehicleType: VehicleType,
        colorHex: String?,
        isUnregulated: Boolean = true
    ): Int {
        return if (colorHex.equals("DABD20", ignoreCase = true)) getPinIconResourceYellow(
            vehicleType,
            isUnregulated
        )
        else if (colorHex.equals(
                "005496",
                ignoreCase = true
            )
        ) getPinIconResourceBlue(vehicleType, isUnregulated)
        else if (colorHex.equals("FFFFFF", ignoreCase = true)) getPinIconResourceWhite(vehicleType)
        else if (colorHex.equals("ADD1EC", ignoreCase = true)) getPinIconResourceLightBlue(
            vehicleType
        )
        else if (colorHex.equals("F5EEDC", ignoreCase = true)) getPinIconResourceBeige(vehicleType)
        else if (colorHex.equals("E44800", ignoreCase = true)) getPinIconResourceOrange(vehicleType)
        else if (colorHex.equals("999999", ignoreCase = true)) getPinIconResourceGrey(vehicleType)
        else if (colorHex.equals("3F1800", ignoreCase = true)) getPinIconResourceBrown(vehicleType)
        else if (colorHex.equals("AB0000", ignoreCase = true)) getPinIconResourceRed(vehicleType)
        else if (colorHex.equals("355E3B", ignoreCase = true)) getPinIconResourceGreen(vehicleType)
        else if (colorHex.equals(
                "262626",
                ignoreCase = true
            )
        ) getPinIconResourceBlack(vehicleType)
        else getPinIconResourceDefault(vehicleType, isUnregulated)
    }

    /**
     * Used for any unmatched or null colour: with unregulated true it draws the white set, so a
     * LITE gives car_pin_lite_white; with false it returns the yellow regulated drawable whatever
     * the vehicle type.
     */
    private fun getPinIconResourceDefault(
        vehicleType: VehicleType,
        unregulated: Boolean
    ): Int {
        return if (unregulated) getPinIconResourceWhite(vehicleType)
        else R.drawable.car_pin_beat_yellow_regulated
    }

    /**
     * Overload of the one-argument yellow function below; Kotlin picks it by argument count, so
     * the call on the unregulated branch is not recursive.
     */
    private fun getPinIconResourceYellow(
        vehicleType: VehicleType,
        unregulated: Boolean
    ): Int {
        return if (unregulated) getPinIconResourceYellow(vehicleType)
        else R.drawable.car_pin_beat_yellow_regulated
    }

    /**
     * Same shape as the two-argument yellow function, but the regulated case returns the blue
     * regulated drawable for every vehicle type.
     */
    private fun getPinIconResourceBlue(
        vehicleType: VehicleType,
        unregulated: Boolean
    ): Int {
        return if (unregulated) getPinIconResourceBlue(vehicleType)
        else R.drawable.car_pin_beat_blue_regulated
    }

    /**
     * Reached directly for FFFFFF and from getPinIconResourceDefault, so white is also the look of
     * unmatched colours when unregulated.
     */
    private fun getPinIconResourceWhite(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_white
            VehicleType.LITE -> R.drawable.car_pin_lite_white
            VehicleType.LUXI -> R.drawable.car_pin_luxi_white
            // Every single-colour function here gives UNKNOWN the beat image, and adding a
            // VehicleType entry makes each of these when expressions fail to compile until it gets
            // a branch.
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_white
        }
    }

    /**
     * Reached for DABD20 when unregulated is true.
     */
    private fun getPinIconResourceYellow(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_yellow
            VehicleType.LITE -> R.drawable.car_pin_lite_yellow
            VehicleType.LUXI -> R.drawable.car_pin_luxi_yellow
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_yellow
        }
    }

    /**
     * Reached for 005496 when unregulated is true.
     */
    private fun getPinIconResourceBlue(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_blue
            VehicleType.LITE -> R.drawable.car_pin_lite_blue
            VehicleType.LUXI -> R.drawable.car_pin_luxi_blue
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_blue
        }
    }

    /**
     * Reached only for ADD1EC; this and every colour below ignore the flag, so a regulated vehicle
     * still gets the coloured image.
     */
    private fun getPinIconResourceLightBlue(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_light_blue
            VehicleType.LITE -> R.drawable.car_pin_lite_light_blue
            VehicleType.LUXI -> R.drawable.car_pin_luxi_light_blue
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_light_blue
        }
    }

    private fun getPinIconResourceBeige(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_beige
            VehicleType.LITE -> R.drawable.car_pin_lite_beige
            VehicleType.LUXI -> R.drawable.car_pin_luxi_beige
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_beige
        }
    }

    private fun getPinIconResourceOrange(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_orange
            VehicleType.LITE -> R.drawable.car_pin_lite_orange
            VehicleType.LUXI -> R.drawable.car_pin_luxi_orange
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_orange
        }
    }

    /**
     * Matched on 999999; ignoreCase changes nothing for an all-digit string.
     */
    private fun getPinIconResourceGrey(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_grey
            VehicleType.LITE -> R.drawable.car_pin_lite_grey
            VehicleType.LUXI -> R.drawable.car_pin_luxi_grey
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_grey
        }
    }

    private fun getPinIconResourceBrown(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_brown
            VehicleType.LITE -> R.drawable.car_pin_lite_brown
            VehicleType.LUXI -> R.drawable.car_pin_luxi_brown
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_brown
        }
    }

    private fun getPinIconResourceRed(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_red
            VehicleType.LITE -> R.drawable.car_pin_lite_red
            VehicleType.LUXI -> R.drawable.car_pin_luxi_red
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_red
        }
    }

    private fun getPinIconResourceGreen(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_green
            VehicleType.LITE -> R.drawable.car_pin_lite_green
            VehicleType.LUXI -> R.drawable.car_pin_luxi_green
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_green
        }
    }

    /**
     * Last recognised colour, 262626; a misspelt hex falls past it to the default instead.
     */
    private fun getPinIconResourceBlack(vehicleType: VehicleType): Int {
        return when (vehicleType) {
            VehicleType.BEAT -> R.drawable.car_pin_beat_black
            VehicleType.LITE -> R.drawable.car_pin_lite_black
            VehicleType.LUXI -> R.drawable.car_pin_luxi_black
            VehicleType.UNKNOWN -> R.drawable.car_pin_beat_black
        }
    }
}

/*
 * Builds the instruction pages for one camera model and instruction type, decoding each step's
 * image from the app assets and reporting the outcome as a Result. Any exception becomes a
 * failure, including a model missing from a table, an unknown ordinal, an unreadable asset or a
 * null decode. CancellationException is rethrown so that coroutine cancellation still propagates.
 */
package app.instructions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import camera.CameraModel
import java.util.concurrent.CancellationException

class InstructionImageLoader(private val context: Context) {
    fun loadInstructions(model: CameraModel, instructionType: ResetFiltersClicked): Result<List<InstructionData>> {
        return try {
            // Instruction sets are picked by the position of the instruction type in its enum
            val instructions = when (instructionType.ordinal) {
                0 -> steps(InstructionAssets.setupInstructions, model)
                1 -> steps(InstructionAssets.disablePairInstructions, model)
                2 -> steps(InstructionAssets.wifiBandInstructions, model)
                3 -> steps(InstructionAssets.wifiSecurityInstructions, model)
                4 -> steps(InstructionAssets.removePairingInstructions, model)
                // Both of these ordinals use the same firmware update table.
                5 -> steps(InstructionAssets.firmwareUpdateInstructions, model)
                6 -> steps(InstructionAssets.firmwareUpdateInstructions, model)
                // This table is used as it stands, so the same steps serve every model.
                7 -> InstructionAssets.removeBtDeviceInstructions as List<Instruction>
                8 -> steps(InstructionAssets.firmwareUpdateDoneInstructions, model)
                9 -> steps(InstructionAssets.photoTransferInstructions, model)
                else -> throw NoWhenBranchMatchedException()
            }
            instructions.map { instruction ->
                val useAnimationInPlaceOfImage = instructionType == ResetFiltersClicked.FIRMWARE_UPDATE_DONE_INSTRUCTION
                // A hint is attached only when the type is DELETE_ALL_PAIRINGS_ON_CAMERA and the
                // model is the one checked in the hint line.
                InstructionData(
                    image = (if (useAnimationInPlaceOfImage) {
                        // Blank placeholder; this type shows its animation instead of an image
                        Bitmap.createBitmap(343, 228, Bitmap.Config.RGB_565)
                    } else {
                        // decodeStream returns null for data it cannot decode, which the !! turns
                        // into a failure; use closes the asset stream either way.
                        context.assets.open(instruction.imagePath).use { BitmapFactory.decodeStream(it) }
                    })!!,
                    text = instruction.text,
                    animationPath = instruction.animationPath,
                    animationIteration = instruction.animationIteration,
                    hint = if (instructionType == ResetFiltersClicked.DELETE_ALL_PAIRINGS_ON_CAMERA && model == CameraModel.LEICA_M11_D) HintData() else null,
                    useAnimationInPlaceOfImage = useAnimationInPlaceOfImage,
                )
            }.let { Result.success(it) }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** The model's steps in one of InstructionAssets' tables, which are keyed by model. */
    @Suppress("UNCHECKED_CAST")
    private fun steps(table: Any, model: CameraModel): List<Instruction> =
        (table as Map<CameraModel, List<Instruction>>).getValue(model)
}

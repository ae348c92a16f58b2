package app.instructions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import id.CameraModel
import java.util.concurrent.CancellationException

/**
 * Builds the display-ready steps for one camera model and instruction type, returning any failure
 * as a Result.
 */
class InstructionImageLoader(private val context: Context) {
    fun loadInstructions(model: CameraModel, instructionType: ResetFiltersClicked): Result<List<InstructionData>> {
        return try {
            // Instruction sets are picked by the position of the instruction type in its enum
            val instructions = when (instructionType.ordinal) {
                // getValue throws when the model has no entry; the catch below turns that into a
                // failed Result.
                0 -> InstructionCatalog.type0StepsByModel.getValue(model)
                1 -> InstructionCatalog.type1StepsByModel.getValue(model)
                2 -> InstructionCatalog.type2StepsByModel.getValue(model)
                3 -> InstructionCatalog.type3StepsByModel.getValue(model)
                4 -> InstructionCatalog.type4StepsByModel.getValue(model)
                5 -> InstructionCatalog.type5And6StepsByModel.getValue(model)
                6 -> InstructionCatalog.type5And6StepsByModel.getValue(model)
                7 -> InstructionCatalog.type7Steps
                8 -> InstructionCatalog.type8StepsByModel.getValue(model)
                9 -> InstructionCatalog.type9StepsByModel.getValue(model)
                else -> throw NoWhenBranchMatchedException()
            }
            instructions.map { instruction ->
                val useAnimationInPlaceOfImage = instructionType == ResetFiltersClicked.FIRMWARE_UPDATE_DONE_INSTRUCTION
                InstructionData(
                    image = (if (useAnimationInPlaceOfImage) {
                        // Blank placeholder; this type shows its animation instead of an image
                        Bitmap.createBitmap(343, 228, Bitmap.Config.RGB_565)
                    } else {
                        // A missing asset throws, and an undecodable one yields null, which the !!
                        // turns into an exception and so a failure.
                        BitmapFactory.decodeStream(context.assets.open(instruction.imagePath))
                    })!!,
                    text = instruction.text,
                    animationPath = instruction.animationPath,
                    animationIteration = instruction.animationIteration,
                    hint = if (instructionType == ResetFiltersClicked.DELETE_ALL_PAIRINGS_ON_CAMERA && model == CameraModel.LEICA_M11_D) HintData() else null,
                    useAnimationInPlaceOfImage = useAnimationInPlaceOfImage,
                )
            }.let { Result.success(it) }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled load stops the coroutine instead of becoming
            // a failed Result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

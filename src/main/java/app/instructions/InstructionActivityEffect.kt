package app.instructions

import com.evrerex.feature.instructions.InstructionActivity

/** Hands every UI state of the activity's view model to the activity; the collection never ends. */
internal suspend fun InstructionEffect(activity: InstructionActivity): Nothing =
    activity.viewModel.state.collect { state -> activity.render(state) }

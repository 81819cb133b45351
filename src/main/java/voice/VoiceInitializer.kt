package voice

import env.AppEnv
import initializer.ModuleInitializer

/** The voice module's environment. */
class VoiceInitializer(private val env: AppEnv, private val debug: Boolean) : ModuleInitializer

package com.naver.prismplayer.player

import kotlin.jvm.JvmOverloads

/**
 * Audio Focus 변경에 대해서 간단 구현
 * - [abandonAtLossTransient]가 false인 경우, Gain 상태가 되면 다시 재생함.
 * - Loss 상태일때 재생 중단.
 * - [pauseAtLossTransient]가 true인 경우, Loss Transient 상태일때 재생 중단.
 * - Ducking 상태일때는 [duckedVolumeMultiplier] 비율로 볼륨을 적용하고, 그 외 상태에서는 볼륨을 1.0으로 되돌림.
 */
data class DefaultAudioFocusHandler @JvmOverloads constructor(
    @Deprecated("abandonAtLossTransient 로 대체", ReplaceWith("!abandonAtLossTransient"))
    private val resumeAtGain: Boolean = true,
    override val abandonAtLossTransient: Boolean = !resumeAtGain,
    private val pauseAtLossTransient: Boolean = true,
    @Deprecated("willPauseWhenDucked 를 false 로 지정하여 볼륨 조절을 시스템에 위임하는 것을 권장")
    private val duckedVolumeMultiplier: Float = 0.2f,
    override val delayedFocus: Boolean = false,
    override val reactToVolumeChanges: Boolean = false,
    override val allowPlaybackWithoutFocus: Boolean = false,
    override val willPauseWhenDucked: Boolean = false,
    override val handleBecomingNoisy: Boolean = false,
) : AudioFocusHandler {

    override fun onFocusStateChanged(audioFocusOwner: AudioFocusOwner, state: Int, previousState: Int) {
        // 1: gain, 2: loss, 3: loss transient, 4: loss transient (can duck)
        when (state) {
            // With default arguments abandonAtLossTransient is !resumeAtGain, which is false, so
            // regaining focus resumes playback.
            1 -> if (!abandonAtLossTransient) audioFocusOwner.setPlaying(true)
            2 -> audioFocusOwner.setPlaying(false)
            3 -> if (pauseAtLossTransient) audioFocusOwner.setPlaying(
                false
            )
            // Ducking leaves playback running; only the volume drops, to 0.2 by default.
            4 -> {
                // Nothing to do.
            }
        }
        // Any state other than 4, including losses and unknown values, resets the volume to full,
        // so ducking ends on the next focus change.
        if (state == 4) {
            audioFocusOwner.setVolume(duckedVolumeMultiplier)
        } else {
            audioFocusOwner.setVolume(1f)
        }
        audioFocusOwner.setFocusState(state)
    }
}

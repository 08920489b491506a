/*
 * Chooses the FrameCapturePipeline for a capture: PixelCopy first, then SurfaceControl, then
 * legacy drawing, and records each choice and its reason in telemetry. Device capabilities are
 * assessed once, lazily, and shared by selection, recommendations and the eligibility checks.
 * Pipelines are built on first use. release tears down only the PixelCopy pipeline, and only if it
 * was ever created.
 */
package com.uxcam.screenshot.capture

import com.uxcam.screenshot.capture.pipelines.LegacyDrawCapturePipeline
import com.uxcam.screenshot.capture.pipelines.PixelCopyCapturePipeline

/**
 * Selects the optimal capture pipeline based on device capabilities and request characteristics
 */
class CapturePipelineSelector(
    private val deviceCapabilities: FrameCaptureDeviceCapabilities,
    private val telemetry: FrameCaptureTelemetry,
    private val config: OrchestratorConfig = OrchestratorConfig()
) {

    /**
     * Computed on first access and reused for the life of the selector, so capabilities are not
     * re-assessed later.
     */
    private val capabilityProfile: CaptureCapabilityProfile by lazy {
        deviceCapabilities.assessCaptureCapabilities()
    }

    // Pipeline instances with lazy initialization
    private val pixelCopyPipelineLazy: Lazy<PixelCopyCapturePipeline?> = lazy {
        PixelCopyCapturePipeline(telemetry, config)
    }

    private val pixelCopyPipeline: PixelCopyCapturePipeline? by pixelCopyPipelineLazy

    private val legacyPipeline by lazy {
        LegacyDrawCapturePipeline(telemetry)
    }

    private val surfaceControlPipeline by lazy {
        // Surface control is experimental and not yet fully supported
        SurfaceControlCapturePipelineExperimental(telemetry)
    }

    /**
     * Select the optimal capture pipeline for the given request
     */
    fun selectOptimalPipeline(request: FrameCaptureRequest): FrameCapturePipeline {
        val selectedPipeline: FrameCapturePipeline
        val pipelineName: String
        val reason: String

        // Branch order sets precedence; canUseSurfaceControl always returns false, so the outcome
        // is PixelCopy or legacy.
        when {
            // PixelCopy is preferred for most cases on supported devices
            canUsePixelCopy(request) && pixelCopyPipeline != null -> {
                pipelineName = "PixelCopy"
                reason = "Device supports PixelCopy and request is compatible"
                selectedPipeline = pixelCopyPipeline!!
            }

            // Surface control for advanced scenarios (if available and enabled)
            canUseSurfaceControl(request) -> {
                pipelineName = "SurfaceControl"
                reason = "Device supports SurfaceControl (experimental)"
                selectedPipeline = surfaceControlPipeline
            }

            // Legacy draw as universal fallback
            else -> {
                pipelineName = "LegacyDraw"
                reason = buildString {
                    append("Fallback to Legacy: ")
                    // Reasons are tried in the same order as the first three checks in
                    // canUsePixelCopy, so a window rejected only for FLAG_SECURE lands on the last
                    // branch.
                    when {
                        !capabilityProfile.supportsPixelCopy -> append("PixelCopy not supported")
                        request.targetApi < 26 -> append("API level too low")
                        hasKnownPixelCopyIssues() -> append("Known device quirks")
                        else -> append("Unknown reason")
                    }
                }
                selectedPipeline = legacyPipeline
            }
        }

        telemetry.recordPipelineSelection(
            pipelineName,
            reason
        )

        return selectedPipeline
    }

    /**
     * Get recommendations for all available pipelines
     */
    fun getPipelineRecommendations(request: FrameCaptureRequest): PipelineRecommendations {
        val recommendations = mutableListOf<PipelineRecommendation>()
        
        // Test PixelCopy
        if (canUsePixelCopy(request)) {
            // A one-argument copy replaces only the first constructor property of the profile's
            // characteristics, here with 25, and keeps the rest.
            val pixelCopyEstimate = capabilityProfile.performanceCharacteristics.copy(
                25L // PixelCopy is faster
            )
            recommendations.add(
                PipelineRecommendation(
                    CaptureMethod.PIXEL_COPY,
                    0.9f,
                    listOf("Hardware accelerated", "Fast capture", "Native Android API"),
                    pixelCopyEstimate
                )
            )
        }

        // Test SurfaceControl (experimental)
        if (canUseSurfaceControl(request)) {
            recommendations.add(
                PipelineRecommendation(
                    CaptureMethod.SURFACE_CONTROL_EXPERIMENTAL,
                    0.3f, // Low because experimental
                    listOf("Experimental", "Not generally available"),
                    capabilityProfile.performanceCharacteristics.copy(
                        15L
                    )
                )
            )
        }

        // Legacy is always available
        recommendations.add(
            PipelineRecommendation(
                CaptureMethod.LEGACY_DRAW,
                1.0f, // Always works
                listOf("Universal compatibility", "Fallback option"),
                capabilityProfile.performanceCharacteristics.copy(
                    60L
                )
            )
        )

        // Legacy's 1.0 is the highest fixed confidence, so it is always the recommended entry, and
        // the list is never empty because legacy is added unconditionally.
        return PipelineRecommendations(
            recommendations.maxByOrNull { it.confidence } ?: recommendations.last(),
            recommendations,
            capabilityProfile
        )
    }

    /**
     * Clean up all pipeline resources
     */
    fun release() {
        // Clean up the PixelCopy pipeline only if it was created
        if (pixelCopyPipelineLazy.isInitialized() && pixelCopyPipeline != null) {
            pixelCopyPipeline?.release()
        }
    }

    // Private helper methods
    private fun canUsePixelCopy(request: FrameCaptureRequest): Boolean {
        // All four must hold: profile support, API level 26 or higher, none of the listed quirks,
        // and no FLAG_SECURE on the window.
        return capabilityProfile.supportsPixelCopy &&
               request.targetApi >= 26 &&
               !hasKnownPixelCopyIssues() &&
               !hasSecureWindowFlags(request)
    }

    private fun canUseSurfaceControl(@Suppress("UNUSED_PARAMETER") request: FrameCaptureRequest): Boolean {
        // SurfaceControl is still experimental and not yet supported
        return false
    }

    private fun hasKnownPixelCopyIssues(): Boolean {
        // Check for device-specific issues with PixelCopy
        return capabilityProfile.knownQuirks.any { quirk ->
            quirk in setOf(
                DeviceQuirk.PIXEL_COPY_TIMEOUT,
                DeviceQuirk.SAMSUNG_HARDWARE_LAYER_ISSUE,
                DeviceQuirk.SURFACE_VIEW_CAPTURE_FAILURE
            )
        }
    }

    /**
     * Reads the window's layout flags; if reading throws, the window counts as secure, which
     * steers selection away from PixelCopy.
     */
    private fun hasSecureWindowFlags(request: FrameCaptureRequest): Boolean {
        // Check if the activity window has the secure flag
        return try {
            val activity = request.activity
            val windowFlags = activity.window.attributes.flags
            (windowFlags and android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0
        } catch (e: Exception) {
            // If we can't check the flags, assume it's secure
            true
        }
    }
}

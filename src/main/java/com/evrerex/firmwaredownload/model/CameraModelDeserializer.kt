/*
 * Lets Gson turn a JSON string holding a camera name into a CameraModel through
 * CameraModelResolver.
 */
package com.evrerex.firmwaredownload.model

import camera.CameraModel
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class CameraModelDeserializer(
    private val cameraModelResolver: CameraModelResolver = CameraModelResolver(),
) : JsonDeserializer<CameraModel> {

    /**
     * Reads the element as a string; names the resolver does not know give a null model instead of
     * failing.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): CameraModel? = cameraModelResolver.resolve(json.asString)
}

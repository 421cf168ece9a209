/*
 * Pulls a short readable error message out of a JSON response body. It returns null when the body
 * fails to parse, is not a JSON object, or holds no usable message.
 */
package app.telemetry;

import java.util.Iterator;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonPrimitive;

public abstract class ErrorMessageParser {
    // Takes the first non-blank string among the known error keys of a JSON object.
    public static final String extractErrorMessage(final String s) {
        Object result;
        try {
            // Malformed JSON throws here and is caught below, so a parse error never reaches the
            // caller.
            final JsonElement jsonElement = Json.Default.parseToJsonElement(s);
            final JsonObject jsonObject;
            if (jsonElement instanceof JsonObject) {
                jsonObject = (JsonObject) jsonElement;
            }
            else {
                jsonObject = null;
            }
            // Arrays and bare primitives are valid JSON but have no keys, so they give null.
            if (jsonObject == null) {
                return null;
            }
            final Iterator iterator = kotlin.collections.CollectionsKt.listOf(new String[]{"error", "message", "detail"}).iterator();
            String message = null;
            // Keys are tried in the order error, message, detail, and the loop stops at the first
            // match. So {"message":"a","error":"b"} yields b.
            while (message == null && iterator.hasNext()) {
                final JsonElement element = jsonObject.get((String) iterator.next());
                if (element instanceof JsonPrimitive) {
                    final JsonPrimitive jsonPrimitive = (JsonPrimitive) element;
                    // Numbers, booleans, nested objects and JSON null under a key are skipped,
                    // since none of them is a string primitive.
                    if (jsonPrimitive.isString()) {
                        final String content = jsonPrimitive.getContent();
                        if (content != null && !kotlin.text.StringsKt.isBlank(content)) {
                            message = content;
                        }
                    }
                }
            }
            if (message != null) {
                // Capped at 240 characters: a 300-character detail is cut to its first 240.
                result = kotlin.text.StringsKt.take(message, 240);
            }
            else {
                result = null;
            }
        }
        catch (Throwable e) {
            result = kotlin.ResultKt.createFailure(e);
        }
        // A Result.Failure result, as built in the catch, maps to null.
        return (String) ((result instanceof kotlin.Result.Failure) ? null : result);
    }
}

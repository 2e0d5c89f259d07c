package app.ui4;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for generic type Map<String,Float>
 */
class StringFloatMapToken extends TypeToken<Map<String, Float>> {
}

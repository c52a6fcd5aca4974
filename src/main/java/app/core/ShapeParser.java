/*
 * Reads one gradient-fill shape from a JSON object. Each field name is matched against a fixed key
 * list, and the code dispatches on the position of the match, passing animated values to
 * AnimatableParser. Unknown fields are skipped. After the object is read, a missing opacity gets a
 * constant default, and then the GradientFillShape is built.
 */
package app.core;

import android.graphics.Path;

import java.io.IOException;
import java.util.Collections;

public class ShapeParser {
  private static final JsonTokenReader.Keys _EMPTY_KEYS =
      JsonTokenReader.Keys.of("", "", "", "", "", "", "", "");
  private static final JsonTokenReader.Keys _EMPTY_LC_KEYS =
      JsonTokenReader.Keys.of("", "");

  private ShapeParser() {
  }

  public static GradientFillShape parse(
      JsonTokenReader reader, Composition composition)
      throws IOException {
    Path.FillType fillType = Path.FillType.WINDING;
    AnimatableGradient color = null;
    AnimatableInt opacity = null;
    GradientKind gradientType = null;
    AnimatablePoint startPoint = null;
    AnimatablePoint endPoint = null;
    boolean hidden = false;

    String name = null;

    while (reader.hasNext()) {
      switch (reader.selectName(_EMPTY_KEYS)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          // The nested object is read key by key; parseGradient receives the index value only if
          // that value appears before the gradient field, and receives -1 otherwise.
          reader.beginObject();
          int index = -1;
          while (reader.hasNext()) {
            switch (reader.selectName(_EMPTY_LC_KEYS)) {
              case 0:
                index = reader.nextInt();
                break;
              case 1:
                color = AnimatableParser.parseGradient(reader, composition, index);
                break;
              default:
                reader.skipName();
                reader.skipValue();
                break;
            }
          }
          reader.endObject();
          break;
        case 2:
          opacity = AnimatableParser.parseInteger(reader, composition);
          break;
        case 3:
          int typeInt = reader.nextInt();
          // 1 selects LINEAR and any other value RADIAL; if this field is absent, gradientType
          // stays null.
          gradientType = typeInt == 1 ? GradientKind.LINEAR : GradientKind.RADIAL;
          break;
        case 4:
          startPoint = AnimatableParser.parsePoint(reader, composition);
          break;
        case 5:
          endPoint = AnimatableParser.parsePoint(reader, composition);
          break;
        case 6:
          // 1 selects WINDING and any other value EVEN_ODD; before parsing, the value is WINDING.
          fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
          break;
        case 7:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    if (opacity == null) {
      // A missing opacity becomes a single keyframe of 100.
      opacity = new AnimatableInt(Collections.singletonList(new KeyframeValue<>(100)));
    }

    return new GradientFillShape(name, gradientType, fillType, color, opacity, startPoint, endPoint, null, null, hidden);
  }
}

// Effect pass over the whole frame (shader, country and flow mixers). FBOShaderBuilder puts one
// "#define SYMBOL" line per chosen effect in front of this text. Each effect sits inside
// #ifdef SYMBOL; its controls are uniform floats of the same names (0..1) that the renderer sets
// every frame. Effects apply in this file's order: position changes first, then colour changes,
// MIXORIGINAL last. Frame positions run 0..1 with y up.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 v_pos;
uniform sampler2D u_texture;
uniform sampler2D u_previous;
uniform sampler2D u_kernel;
uniform sampler2D u_noise;
uniform float u_time;
uniform vec2 u_resolution;

#ifdef SATURATOR
uniform float SATURATOR_IMPACT;
#endif
#ifdef HDR
uniform float HDR_IMPACT;
#endif
#ifdef VIGNETTE
uniform float VIGNETTE_IMPACT;
#endif
#ifdef HUENOISE
uniform float HUE_NOISE_LEVEL;
uniform float HUE_NOISE_SIZE;
#endif
#ifdef VALUENOISE
uniform float LIGHTNESS_NOISE_LEVEL;
uniform float LIGHTNESS_NOISE_SIZE;
#endif
#ifdef RGBNOISE
uniform float RGB_NOISE_LEVEL;
uniform float RGB_NOISE_SIZE;
#endif
#ifdef HUEANIM
uniform float HUE_ANIM_SPEED;
uniform float HUE_ANIM_SCALE;
#endif
#ifdef COLORLIMITER
uniform float COLOR_LIMITER_HUE;
uniform float COLOR_LIMITER_LIGHTNESS;
#endif
#ifdef BUBBLE
uniform float BUBBLE_SIZE;
#endif
#ifdef HCYLINDER
uniform float CYLINDER_HEIGHT;
#endif
#ifdef VCYLINDER
uniform float CYLINDER_WIDTH;
#endif
#ifdef FLOWER1
uniform float FLOWER1_SIZE;
#endif
#ifdef FLOWER2
uniform float FLOWER2_SIZE;
#endif
#ifdef FLOWER3
uniform float FLOWER3_SIZE;
#endif
#ifdef NEURAL
uniform float NEURAL_DIRECTION;
uniform float NEURAL_DISTANCE;
#endif
#ifdef GRID
uniform float GRID_COUNT;
#endif
#ifdef KALEIDOSCOPE1
uniform float KALEIDOSCOPE1_SIDES;
uniform float KALEIDOSCOPE1_SCALE;
#endif
#ifdef KALEIDOSCOPE2
uniform float KALEIDOSCOPE2_SIDES;
uniform float KALEIDOSCOPE2_SCALE;
#endif
#ifdef ROTATE
uniform float ROTATE_SPEED;
#endif
#ifdef SCALE
uniform float SCALE_SPEED;
uniform float SCALE_MAGNITUDE;
#endif
#ifdef BIGSWIRL
uniform float BIGSWIRL_SPEED;
uniform float BIGSWIRL_SCALE;
#endif
#ifdef MIDDLESWIRL
uniform float MIDDLESWIRL_SPEED;
uniform float MIDDLESWIRL_SCALE;
#endif
#ifdef LINEGLITCH
uniform float LINEGLITCH_WIDTH;
uniform float LINEGLITCH_HEIGHT;
#endif
#ifdef CMYGLITCH
uniform float CMYGLITCH_WIDTH;
uniform float CMYGLITCH_HEIGHT;
#endif
#ifdef ORGANICPLASMA
uniform float ORGANICPLASMA_SENSITIVITY;
uniform float ORGANICPLASMA_SCALING;
#endif
#ifdef JUNGLESPLASH
uniform float JUNGLESPLASH_SENSITIVITY;
uniform float JUNGLESPLASH_SCALING;
#endif
#ifdef FLAMES
uniform float FLAMES_SENSITIVITY;
uniform float FLAMES_SCALING;
#endif
#ifdef COLORPAINT
uniform float COLORPAINT_SENSITIVITY;
uniform float COLORPAINT_SCALING;
#endif
#ifdef PLASTICS
uniform float PLASTICS_SENSITIVITY;
uniform float PLASTICS_SCALING;
#endif
#ifdef FLUIDY
uniform float FLUIDY_SENSITIVITY;
uniform float FLUIDY_SCALING;
#endif
#ifdef SHAKE
uniform float SHAKE_PLANAR;
uniform float SHAKE_ZOOM;
#endif
#ifdef TRAIL
uniform float TRAIL_SPEED;
uniform float TRAIL_SCALE;
#endif
#ifdef SEASICK
uniform float SEASICK_SPEED;
uniform float SEASICK_SCALE;
#endif
#ifdef MIXORIGINAL
uniform float MIX_ORIGINAL_PERCENTAGE;
#endif
#ifdef FLOWHUEMOD
uniform float FLOW_HUE_SELECT;
uniform float FLOW_HUE_DISPLACEMENT;
#endif
// The impact mod scales the time and the distance of every flow effect.
#ifdef FLOWIMPACTMOD
uniform float FLOW_SPEED;
uniform float FLOW_DISTANCE;
#define FLOW_TIME (u_time * (0.2 + 1.6 * FLOW_SPEED))
#define FLOW_SCALE (2.0 * FLOW_DISTANCE)
#else
#define FLOW_TIME u_time
#define FLOW_SCALE 1.0
#endif

const float PI = 3.14159265;
const float TAU = 6.28318531;
// Flag colours, darkest first.
const vec3 BRAZIL_BLUE = vec3(0.0, 0.15, 0.46);
const vec3 BRAZIL_GREEN = vec3(0.0, 0.61, 0.23);
const vec3 BRAZIL_YELLOW = vec3(1.0, 0.87, 0.0);
const vec3 INDIA_GREEN = vec3(0.07, 0.53, 0.03);
const vec3 INDIA_SAFFRON = vec3(1.0, 0.6, 0.2);
const vec3 USA_BLUE = vec3(0.24, 0.23, 0.43);
const vec3 USA_RED = vec3(0.7, 0.13, 0.2);
const vec3 WHITE = vec3(1.0);

float aspect() {
    return u_resolution.x / u_resolution.y;
}

// Frame position to centred coordinates with square pixels (height 1), and back.
vec2 toC(vec2 p) {
    return (p - 0.5) * vec2(aspect(), 1.0);
}

vec2 fromC(vec2 q) {
    return q / vec2(aspect(), 1.0) + 0.5;
}

// Folds any position back into the frame, mirrored at the edges.
vec2 mirror(vec2 p) {
    return 1.0 - abs(1.0 - mod(p, 2.0));
}

vec3 frame(vec2 p) {
    return texture2D(u_texture, mirror(p)).rgb;
}

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

float angle(vec2 q) {
    return atan(q.y, q.x + 1.0e-4);
}

vec2 rotate(vec2 q, float a) {
    float s = sin(a), c = cos(a);
    return vec2(c * q.x - s * q.y, s * q.x + c * q.y);
}

// One texel of the 256x256 noise texture per cell, whatever its filter and wrap.
vec4 noise(vec2 cell) {
    return texture2D(u_noise, (mod(floor(cell), 256.0) + 0.5) / 256.0);
}

// Noise in cells of size pixels over the screen, a new pattern 24 times a second.
vec4 frameNoise(float size) {
    return noise(v_pos * u_resolution / size + floor(u_time * 24.0) * vec2(97.0, 57.0));
}

vec3 rgb2hsv(vec3 c) {
    vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);
    vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));
    vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));
    float d = q.x - min(q.w, q.y);
    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + 1.0e-4)), d / (q.x + 1.0e-4), q.x);
}

vec3 hsv2rgb(vec3 c) {
    vec3 p = abs(fract(c.xxx + vec3(1.0, 2.0 / 3.0, 1.0 / 3.0)) * 6.0 - 3.0);
    return c.z * mix(vec3(1.0), clamp(p - 1.0, 0.0, 1.0), c.y);
}

vec3 hueShift(vec3 c, float h) {
    vec3 hsv = rgb2hsv(c);
    return hsv2rgb(vec3(hsv.x + h, hsv.yz));
}

float hueDistance(float a, float b) {
    float d = abs(fract(a) - fract(b));
    return min(d, 1.0 - d);
}

// Keeps the colours near hue and turns the rest grey at grey times their lightness.
vec3 colorPick(vec3 c, float hue, float width, float grey) {
    vec3 hsv = rgb2hsv(c);
    float keep = (1.0 - smoothstep(width, 2.0 * width, hueDistance(hsv.x, hue))) * smoothstep(0.1, 0.25, hsv.y);
    return mix(vec3(luma(c) * grey), c, keep);
}

// Mean around p over radius (frame heights), weighted by the kernel texture.
vec3 localMean(vec2 p, float radius) {
    vec3 sum = vec3(0.0);
    float weights = 0.0;
    for (int y = -2; y <= 2; y++) {
        for (int x = -2; x <= 2; x++) {
            vec2 o = vec2(float(x), float(y)) * 0.5;
            float w = texture2D(u_kernel, 0.5 + o * 0.45).r + 0.01;
            sum += w * frame(p + o * radius / vec2(aspect(), 1.0));
            weights += w;
        }
    }
    return sum / weights;
}

// Magnifies the disc of radius r around the centre, twice at its middle.
vec2 bulge(vec2 q, float r) {
    float d = length(q) / r;
    return d < 1.0 ? q * mix(0.5, 1.0, d * d) : q;
}

// Wraps the band of half width h around the middle of x onto a cylinder.
float cylinder(float x, float h) {
    float d = (x - 0.5) / h;
    return abs(d) < 1.0 ? 0.5 + h * asin(d) / (0.5 * PI) : x;
}

// Turns the disc of radius r around the centre by up to a (radians) at its middle.
vec2 swirl(vec2 q, float r, float a) {
    float d = max(1.0 - length(q) / r, 0.0);
    return rotate(q, a * d * d);
}

// Folds the picture into n petals: the radius swells and shrinks with the angle.
vec2 flower(vec2 q, float n, float amount, float turn) {
    return q * (1.0 + amount * cos(n * (angle(q) + turn)));
}

// Folds the picture into n mirrored sectors around the centre.
vec2 kaleidoscope(vec2 q, float n, float turn) {
    float s = TAU / n;
    float a = abs(mod(angle(q) + turn, s) - 0.5 * s);
    return length(q) * vec2(cos(a), sin(a));
}

// Animated field in -1..1.
float plasma(vec2 q, float t) {
    return 0.25 * (sin(q.x + t) + sin(q.y * 1.3 - t * 0.7) + sin((q.x + q.y) * 0.7 + t * 1.3)
            + sin(length(q + 2.0 * vec2(sin(t * 0.5), cos(t * 0.3))) * 1.5));
}

// Blends a rainbow plasma of frequency freq moving at speed into c by amount.
vec3 plasmaBlend(vec3 c, vec2 q, float freq, float speed, float amount) {
    vec3 field = hsv2rgb(vec3(0.5 + 0.5 * plasma(q * freq, u_time * speed), 1.0, 1.0));
    return mix(c, c * (0.4 + 1.2 * field), amount);
}

// Plasma whose size follows scaling and whose phase follows the picture's lightness.
float picturePattern(vec2 p, float l, float sensitivity, float scaling) {
    return plasma(toC(p) * mix(24.0, 2.0, scaling), u_time + l * sensitivity * 8.0);
}

vec3 flagPick(float i, vec3 a, vec3 b, vec3 c) {
    i = mod(i, 3.0);
    return i < 0.5 ? a : (i < 1.5 ? b : c);
}

// Colours the picture with three flag colours, darkest first. Styles: 1 plain, 2 poster,
// 3 animated poster, 4 glitch, 5 stripes, 6 ovals.
vec3 country(vec3 c, vec2 p, int style, vec3 a, vec3 b, vec3 d) {
    float shift = 0.0;
    if (style == 4) {
        // The rows' shift is done in main, before the picture is read.
        shift = step(0.8, noise(vec2(floor(p.y * 24.0), floor(u_time * 8.0))).z);
    }
    float l = luma(c);
    float level = floor(min(l, 0.99) * 3.0) + shift;
    if (style == 1) {
        return mix(c, l < 0.5 ? mix(a, b, l * 2.0) : mix(b, d, l * 2.0 - 1.0), 0.75);
    } else if (style == 3) {
        level += floor(u_time * 2.0);
    } else if (style == 5) {
        return flagPick(floor((p.x + p.y) * 6.0 - u_time), a, b, d) * (0.3 + l);
    } else if (style == 6) {
        return flagPick(floor(length(toC(p) * vec2(1.0, 1.6)) * 8.0 - u_time * 2.0), a, b, d) * (0.3 + l);
    }
    return flagPick(level, a, b, d);
}

void main() {
    vec2 p = v_pos;

    // Position changes.
#ifdef SHAKE
    p = 0.5 + (p - 0.5) / (1.0 + 0.2 * SHAKE_ZOOM * (0.5 + 0.5 * sin(u_time * 23.0)))
            + 0.02 * SHAKE_PLANAR * vec2(sin(u_time * 27.0) + sin(u_time * 41.0), cos(u_time * 33.0) + sin(u_time * 19.0));
#endif
#ifdef SEASICK
    {
        float t = u_time * (0.3 + 2.0 * SEASICK_SPEED);
        p = fromC(rotate(toC(p), 0.15 * SEASICK_SCALE * sin(t))) + vec2(0.0, 0.05 * SEASICK_SCALE * cos(t * 0.7));
    }
#endif
    {
        // Flow effects add up to one displacement.
        vec2 d = vec2(0.0);
        vec2 o = p - 0.5;
        float t = FLOW_TIME;
        float pulse = 0.5 - 0.5 * cos(t);
#ifdef FLOWFULLZOOM
        d -= o * 0.3 * pulse;
#endif
#ifdef FLOWBGRZOOM
        d -= o * 0.4 * pulse * smoothstep(0.15, 0.5, length(toC(p)));
#endif
#ifdef FLOWBUBBLEZOOM
        d -= o * 0.5 * pulse * (1.0 - smoothstep(0.1, 0.3, length(toC(p))));
#endif
#ifdef FLOWDREAMZOOM
        d += 0.015 * vec2(sin(p.y * 9.0 + t * 1.7), cos(p.x * 7.0 + t * 1.3)) - o * 0.2 * pulse;
#endif
#ifdef FLOWTWOWAYZOOM
        d -= o * 0.25 * sin(t);
#endif
#ifdef FLOWZOOMOUT
        d += o * 0.6 * pulse;
#endif
#ifdef FLOWHORIZONTALWIDEEXPANDER
        d.x -= o.x * 0.4 * pulse;
#endif
#ifdef FLOWHORIZONTALNARROWEXPANDER
        d.x -= o.x * 0.6 * pulse * exp(-o.x * o.x * 40.0);
#endif
#ifdef FLOWHORIZONTALCOMPRESSOR
        d.x += o.x * 0.5 * pulse;
#endif
#ifdef FLOWVERTICALEXPANDER
        d.y -= o.y * 0.4 * pulse;
#endif
#ifdef FLOWVERTICALWILDEXPANDER
        d.y -= o.y * 0.6 * pulse * (1.0 + 0.6 * sin(p.x * 12.0 + t * 3.0));
#endif
#ifdef FLOWVERTICALCOMPRESSOR
        d.y += o.y * 0.5 * pulse;
#endif
#ifdef FLOWWAVES
        d.y += 0.015 * sin(p.x * 12.0 - t * 2.0);
#endif
#ifdef FLOWBUSYWAVES
        d += 0.008 * vec2(sin(p.y * 40.0 + t * 5.0), sin(p.x * 35.0 + t * 4.0));
#endif
#ifdef FLOWMONSTERWAVES
        d += 0.06 * vec2(sin(p.y * 5.0 + t * 1.5), sin(p.x * 4.0 + t * 1.2));
#endif
#ifdef FLOWTINYRIPPLES
        d += normalize(o + 1.0e-4) * 0.004 * sin(length(toC(p)) * 120.0 - t * 8.0);
#endif
#ifdef FLOWMELTDOWN
        d.y += pulse * 0.25 * (1.0 - p.y) * (0.5 + 0.5 * sin(p.x * 31.0) * sin(p.x * 13.0 + 1.0));
#endif
#ifdef FLOWBLOWUP
        d -= o * pulse * (0.5 + 0.3 * sin(angle(toC(p)) * 7.0 + t));
#endif
#ifdef FLOWHUEMOD
        {
            // Colours near the selected hue flow twice as far and drift by their hue.
            float h = rgb2hsv(frame(p)).x;
            float w = 1.0 - smoothstep(0.05, 0.2, hueDistance(h, FLOW_HUE_SELECT));
            d = mix(d, 2.0 * d + 0.05 * FLOW_HUE_DISPLACEMENT * vec2(cos(h * TAU + t), sin(h * TAU + t)), w);
        }
#endif
        p += d * FLOW_SCALE;
    }
#ifdef ROTATE
    p = fromC(rotate(toC(p), u_time * ROTATE_SPEED * 2.0));
#endif
#ifdef SCALE
    p = 0.5 + (p - 0.5) * exp2(1.5 * SCALE_MAGNITUDE * sin(u_time * (0.2 + 8.0 * SCALE_SPEED)));
#endif
#ifdef BIGSWIRL
    p = fromC(swirl(toC(p), 0.3 + 0.7 * BIGSWIRL_SCALE, 4.0 * sin(u_time * (0.2 + 3.0 * BIGSWIRL_SPEED))));
#endif
#ifdef MIDDLESWIRL
    p = fromC(swirl(toC(p), 0.05 + 0.35 * MIDDLESWIRL_SCALE, 6.0 * sin(u_time * (0.2 + 3.0 * MIDDLESWIRL_SPEED))));
#endif
#ifdef BUBBLE
    p = fromC(bulge(toC(p), 0.1 + 0.5 * BUBBLE_SIZE));
#endif
#ifdef HCYLINDER
    p.y = cylinder(p.y, 0.1 + 0.4 * CYLINDER_HEIGHT);
#endif
#ifdef VCYLINDER
    p.x = cylinder(p.x, 0.1 + 0.4 * CYLINDER_WIDTH);
#endif
#ifdef FLOWER1
    p = fromC(flower(toC(p), 10.0, 0.05 + 0.25 * FLOWER1_SIZE, 0.0));
#endif
#ifdef FLOWER2
    p = fromC(flower(toC(p), 4.0, 0.1 + 0.6 * FLOWER2_SIZE, 0.0));
#endif
#ifdef FLOWER3
    p = fromC(flower(toC(p), 6.0, (0.05 + 0.4 * FLOWER3_SIZE) * sin(u_time), u_time * 0.5));
#endif
#ifdef MIRRORX
    p.x = 0.5 - abs(p.x - 0.5);
#endif
#ifdef GRID
    p = fract(p * floor(1.0 + 16.0 * GRID_COUNT));
#endif
#ifdef KALEIDOSCOPE1
    p = fromC(kaleidoscope(toC(p), 2.0 * floor(2.0 + 6.0 * KALEIDOSCOPE1_SIDES), u_time * 0.3) * (0.5 + 3.0 * KALEIDOSCOPE1_SCALE));
#endif
#ifdef KALEIDOSCOPE2
    p = fromC(kaleidoscope(toC(p), 2.0 * floor(2.0 + 6.0 * KALEIDOSCOPE2_SIDES), 0.0) * (0.2 + 0.8 * KALEIDOSCOPE2_SCALE));
#endif
#ifdef MIDDLEREPEATER
    p = 0.3 + 0.4 * mirror(p * 3.0 - 1.0);
#endif
#ifdef ZOOMINGREPEATER
    p = mirror(0.5 + (p - 0.5) * exp2(1.5 - 1.5 * cos(u_time * 0.5)));
#endif
#ifdef NEURAL
    for (int i = 0; i < 3; i++) {
        float a = (NEURAL_DIRECTION + luma(frame(p))) * TAU;
        p += 0.02 * NEURAL_DISTANCE * vec2(cos(a), sin(a));
    }
#endif
#ifdef LINEGLITCH
    {
        vec4 n = noise(vec2(floor(p.y / (0.005 + 0.2 * LINEGLITCH_HEIGHT)), floor(u_time * 10.0)));
        p.x += step(0.6, n.x) * (n.y - 0.5) * LINEGLITCH_WIDTH;
    }
#endif
#ifdef FLUIDY
    {
        float l = luma(frame(p));
        float a = (l * FLUIDY_SENSITIVITY + 0.5 * picturePattern(p, l, FLUIDY_SENSITIVITY, FLUIDY_SCALING)) * TAU;
        p += 0.03 * vec2(cos(a), sin(a));
    }
#endif
#if defined(BRAZIL4) || defined(INDIA4) || defined(USA4)
    {
        vec4 n = noise(vec2(floor(p.y * 24.0), floor(u_time * 8.0)));
        p.x += step(0.6, n.x) * (n.y - 0.5) * 0.2;
    }
#endif

    vec3 c = frame(p);

    // Colour changes.
#ifdef CMYGLITCH
    {
        vec4 n = noise(vec2(floor(p.y / (0.01 + 0.2 * CMYGLITCH_HEIGHT)), floor(u_time * 10.0)));
        vec2 o = vec2(0.002 + step(0.5, n.x) * (n.y - 0.5) * 0.2 * CMYGLITCH_WIDTH, 0.0);
        c = vec3(frame(p + o).r, frame(p - o).g, frame(p + 2.0 * o).b);
    }
#endif
#ifdef ORGANICPLASMA
    c = mix(c, c * (0.4 + 1.2 * hsv2rgb(vec3(0.5 + 0.5 * picturePattern(p, luma(c), ORGANICPLASMA_SENSITIVITY, ORGANICPLASMA_SCALING), 0.8, 1.0))), 0.8);
#endif
#ifdef JUNGLESPLASH
    {
        float v = picturePattern(p, luma(c), JUNGLESPLASH_SENSITIVITY, JUNGLESPLASH_SCALING);
        vec3 leaf = mix(vec3(0.05, 0.35, 0.05), vec3(0.9, 0.9, 0.1), 0.5 + 0.5 * v) * (0.5 + luma(c));
        c = mix(c, leaf, smoothstep(0.1, 0.3, v));
    }
#endif
#ifdef FLAMES
    {
        float v = picturePattern(p - vec2(0.0, u_time * 0.2), luma(c), FLAMES_SENSITIVITY, FLAMES_SCALING);
        float heat = clamp(luma(c) * (0.5 + FLAMES_SENSITIVITY) + 0.35 * v, 0.0, 1.0);
        c = vec3(min(heat * 1.6, 1.0), heat * heat, heat * heat * heat * heat);
    }
#endif
#ifdef COLORPAINT
    c = hsv2rgb(vec3(luma(c) * COLORPAINT_SENSITIVITY * 2.0 + 0.5 * picturePattern(p, luma(c), COLORPAINT_SENSITIVITY, COLORPAINT_SCALING), 0.8, 0.3 + 0.8 * luma(c)));
#endif
#ifdef PLASTICS
    {
        float v = picturePattern(p, luma(c), PLASTICS_SENSITIVITY, PLASTICS_SCALING);
        float gloss = pow(0.5 + 0.5 * sin((luma(c) * PLASTICS_SENSITIVITY * 6.0 + v) * TAU), 8.0);
        c = hsv2rgb(vec3(rgb2hsv(c).x, 0.9, 0.4 + 0.6 * luma(c))) + 0.8 * gloss;
    }
#endif
#ifdef DELICATESLOWPLASMA
    c = plasmaBlend(c, toC(p), 10.0, 0.3, 0.35);
#endif
#ifdef MEDIUMSLOWPLASMA
    c = plasmaBlend(c, toC(p), 5.0, 0.3, 0.5);
#endif
#ifdef HUGESLOWPLASMA
    c = plasmaBlend(c, toC(p), 2.5, 0.3, 0.6);
#endif
#ifdef LIQUIDFASTPLASMA
    c = plasmaBlend(c, toC(p) + 0.2 * sin(toC(p).yx * 5.0 + u_time * 2.0), 5.0, 1.5, 0.5);
#endif
#ifdef SLOWTIGHTCRAWL
    c = plasmaBlend(c, toC(p), 20.0, 0.15, 0.45);
#endif
#ifdef SATURATOR
    c = clamp(mix(vec3(luma(c)), c, 1.0 + 2.0 * SATURATOR_IMPACT), 0.0, 1.0);
#endif
#ifdef HDR
    c = clamp(c + (c - localMean(p, 0.04)) * 4.0 * HDR_IMPACT, 0.0, 1.0);
#endif
#ifdef HUENOISE
    c = hueShift(c, (frameNoise(1.0 + 31.0 * HUE_NOISE_SIZE).x - 0.5) * 2.0 * HUE_NOISE_LEVEL);
#endif
#ifdef VALUENOISE
    c *= 1.0 + (frameNoise(1.0 + 31.0 * LIGHTNESS_NOISE_SIZE).y - 0.5) * 2.0 * LIGHTNESS_NOISE_LEVEL;
#endif
#ifdef RGBNOISE
    c += (frameNoise(1.0 + 31.0 * RGB_NOISE_SIZE).rgb - 0.5) * RGB_NOISE_LEVEL;
#endif
#ifdef HUEANIM
    c = hueShift(c, HUE_ANIM_SCALE * (0.5 - 0.5 * cos(u_time * (0.2 + 4.0 * HUE_ANIM_SPEED))));
#endif
#ifdef COLORLIMITER
    c = colorPick(c, COLOR_LIMITER_HUE, 0.05, 0.3 + 1.4 * COLOR_LIMITER_LIGHTNESS);
#endif
#ifdef REDSKINPICK
    c = colorPick(c, 0.03, 0.06, 1.0);
#endif
#ifdef GREENMONITOR
    c = vec3(0.15, 1.0, 0.3) * luma(c) * (0.75 + 0.25 * sin(v_pos.y * u_resolution.y * PI * 0.5));
#endif
#ifdef OPAQUECOUCHE
    c = clamp(floor(mix(vec3(luma(c)), localMean(p, 0.01), 1.5) * 4.0 + 0.5) / 4.0, 0.0, 1.0);
#endif
#ifdef STRANGEBW
    c = vec3(abs(sin(luma(c) * PI * 2.5)));
#endif
#ifdef VIGNETTE
    c *= 1.0 - VIGNETTE_IMPACT * smoothstep(0.3, 0.95, length(v_pos - 0.5) * 1.3);
#endif
#ifdef BRAZIL1
    c = country(c, p, 1, BRAZIL_BLUE, BRAZIL_GREEN, BRAZIL_YELLOW);
#endif
#ifdef BRAZIL2
    c = country(c, p, 2, BRAZIL_BLUE, BRAZIL_GREEN, BRAZIL_YELLOW);
#endif
#ifdef BRAZIL3
    c = country(c, p, 3, BRAZIL_BLUE, BRAZIL_GREEN, BRAZIL_YELLOW);
#endif
#ifdef BRAZIL4
    c = country(c, p, 4, BRAZIL_BLUE, BRAZIL_GREEN, BRAZIL_YELLOW);
#endif
#ifdef BRAZIL5
    c = country(c, p, 5, BRAZIL_BLUE, BRAZIL_GREEN, BRAZIL_YELLOW);
#endif
#ifdef INDIA1
    c = country(c, p, 1, INDIA_GREEN, INDIA_SAFFRON, WHITE);
#endif
#ifdef INDIA2
    c = country(c, p, 2, INDIA_GREEN, INDIA_SAFFRON, WHITE);
#endif
#ifdef INDIA3
    c = country(c, p, 3, INDIA_GREEN, INDIA_SAFFRON, WHITE);
#endif
#ifdef INDIA4
    c = country(c, p, 4, INDIA_GREEN, INDIA_SAFFRON, WHITE);
#endif
#ifdef INDIA5
    c = country(c, p, 6, INDIA_GREEN, INDIA_SAFFRON, WHITE);
#endif
#ifdef USA1
    c = country(c, p, 1, USA_BLUE, USA_RED, WHITE);
#endif
#ifdef USA2
    c = country(c, p, 2, USA_BLUE, USA_RED, WHITE);
#endif
#ifdef USA3
    c = country(c, p, 3, USA_BLUE, USA_RED, WHITE);
#endif
#ifdef USA4
    c = country(c, p, 4, USA_BLUE, USA_RED, WHITE);
#endif
#ifdef USA5
    c = country(c, p, 6, USA_BLUE, USA_RED, WHITE);
#endif
#ifdef TRAIL
    // The last output, drawn slightly larger each frame, so trails stream outwards.
    c = mix(c, texture2D(u_previous, clamp(0.5 + (v_pos - 0.5) * (1.0 - 0.03 * TRAIL_SPEED), 0.0, 1.0)).rgb, 0.95 * TRAIL_SCALE);
#endif
#ifdef MIXORIGINAL
    c = mix(c, texture2D(u_texture, v_pos).rgb, MIX_ORIGINAL_PERCENTAGE);
#endif
    gl_FragColor = vec4(clamp(c, 0.0, 1.0), 1.0);
}

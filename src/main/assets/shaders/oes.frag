#extension GL_OES_EGL_image_external : require
// Camera pass: draws the camera picture with the face effects around the eyes of up to two
// faces. OESShaderBuilder puts one "#define SYMBOL" line per chosen effect in front of this
// text; controls are uniform floats of the same names (0..1) that the renderer sets every
// frame. Warp effects change where the camera is sampled, then colour effects change the colour
// in the eye regions. Eye pairs are (rightX, rightY, leftX, leftY) in frame positions (0..1,
// y up); x < 0 marks a missing eye or face.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 v_pos;
uniform samplerExternalOES u_cameraTexture;
uniform mediump mat4 u_texMatrix;
uniform float u_time;
uniform vec2 u_resolution;
uniform sampler2D u_noise;
uniform vec4 u_face1Eyes;
uniform vec4 u_face2Eyes;

#ifdef HUEDEYES
uniform float EYE_HUE;
#endif
#ifdef COVEREDEYES
uniform float COVER_HUE;
uniform float COVER_SATURATION;
#endif

const float TAU = 6.28318531;
// Warp modes.
const int MAGNIFY = 0;
const int HGLITCH = 1;
const int VGLITCH = 2;
const int EXTRA = 3;
const int MULTI = 4;
const int INSECT = 5;

vec3 camera(vec2 p) {
    return texture2D(u_cameraTexture, (u_texMatrix * vec4(clamp(p, 0.0, 1.0), 0.0, 1.0)).xy).rgb;
}

// Frame distances to square-pixel units (frame height 1).
vec2 square(vec2 v) {
    return v * vec2(u_resolution.x / u_resolution.y, 1.0);
}

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

// One texel of the 256x256 noise texture per cell, whatever its filter and wrap.
vec4 noise(vec2 cell) {
    return texture2D(u_noise, (mod(floor(cell), 256.0) + 0.5) / 256.0);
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

// Eye radius from the eye distance; a fixed one when an eye of the pair is missing.
float eyeRadius(vec4 e) {
    return e.x < 0.0 || e.z < 0.0 ? 0.06 : 0.22 * length(square(e.zw - e.xy));
}

// Unit vector across the eye line, towards the forehead.
vec2 eyeUp(vec4 e) {
    vec2 d = e.x < 0.0 || e.z < 0.0 ? vec2(1.0, 0.0) : normalize(square(e.zw - e.xy));
    return d.x < 0.0 ? vec2(d.y, -d.x) : vec2(-d.y, d.x);
}

// Moves the sampling position p for one eye of radius r, by mode and strength s.
vec2 warpEye(vec2 p, vec2 eye, float r, vec2 up, int mode, float s) {
    if (eye.x < 0.0) {
        return p;
    }
    vec2 q = square(p - eye) / r;
    float d = length(q);
    if (mode == MAGNIFY) {
        q *= 1.0 - s * max(1.0 - d * d, 0.0);
    } else if (mode == HGLITCH || mode == VGLITCH) {
        // Slices of the eye jump sideways.
        vec2 a = mode == HGLITCH ? q : q.yx;
        vec4 n = noise(vec2(floor(a.y * 4.0) + floor(eye.x * 64.0), floor(u_time * 12.0)));
        a.x += (1.0 - step(1.0, d)) * step(0.3, n.y) * (n.x - 0.5) * s;
        q = mode == HGLITCH ? a : a.yx;
    } else if (mode == INSECT) {
        // Facets that each show the whole eye.
        q = d < 1.4 ? (fract(q * 2.0 + 0.5) - 0.5) * 2.0 : q;
    } else {
        // Copies of the eye along up: one above (EXTRA), or three above and three below (MULTI).
        float spacing = mode == EXTRA ? 4.0 : 2.2;
        float k = floor(dot(q, up) / spacing + 0.5);
        vec2 c = q - (mode == EXTRA ? clamp(k, 0.0, 1.0) : clamp(k, -3.0, 3.0)) * spacing * up;
        q = length(c) < 1.0 ? c : q;
    }
    return eye + q * r / vec2(u_resolution.x / u_resolution.y, 1.0);
}

vec2 warpFace(vec2 p, vec4 e, int mode, float sRight, float sLeft, float grow) {
    float r = eyeRadius(e) * grow;
    vec2 up = eyeUp(e);
    return warpEye(warpEye(p, e.xy, r, up, mode, sRight), e.zw, r, up, mode, sLeft);
}

vec2 warpEyes(vec2 p, int mode, float sRight, float sLeft, float grow) {
    return warpFace(warpFace(p, u_face1Eyes, mode, sRight, sLeft, grow), u_face2Eyes, mode, sRight, sLeft, grow);
}

// Keeps best, or takes eye if p is nearer to it: position from the eye in radii, and distance.
vec3 nearer(vec3 best, vec2 p, vec2 eye, float r) {
    vec2 q = square(p - eye) / r;
    return eye.x >= 0.0 && length(q) < best.z ? vec3(q, length(q)) : best;
}

vec3 nearestEye(vec2 p) {
    vec3 e = nearer(vec3(0.0, 0.0, 1000.0), p, u_face1Eyes.xy, eyeRadius(u_face1Eyes));
    e = nearer(e, p, u_face1Eyes.zw, eyeRadius(u_face1Eyes));
    e = nearer(e, p, u_face2Eyes.xy, eyeRadius(u_face2Eyes));
    return nearer(e, p, u_face2Eyes.zw, eyeRadius(u_face2Eyes));
}

// Gives c hue h, with its lightness kept.
vec3 rainbow(vec3 c, float h) {
    return hsv2rgb(vec3(h, 0.85, 0.35 + 0.65 * luma(c)));
}

// Gives c hue h and at least saturation s, with its value kept.
vec3 withHue(vec3 c, float h, float s) {
    vec3 hsv = rgb2hsv(c);
    return hsv2rgb(vec3(h, max(hsv.y, s), hsv.z));
}

void main() {
    vec2 p = v_pos;
    float pulse = 0.5 + 0.5 * sin(u_time * 12.0);
    float swap = 0.5 + 0.5 * sin(u_time * 4.0);

#ifdef BEAYTYEYES
    p = warpEyes(p, MAGNIFY, 0.15, 0.15, 1.0);
#endif
#ifdef BIGEYES
    p = warpEyes(p, MAGNIFY, 0.3, 0.3, 1.2);
#endif
#ifdef HUGEEYES
    p = warpEyes(p, MAGNIFY, 0.45, 0.45, 1.4);
#endif
#ifdef INSANEEYES
    p = warpEyes(p, MAGNIFY, 0.6, 0.6, 1.7);
#endif
#ifdef BIGONE
    p = warpEyes(p, MAGNIFY, 0.35, 0.0, 1.3);
#endif
#ifdef HUGEONE
    p = warpEyes(p, MAGNIFY, 0.55, 0.0, 1.6);
#endif
#ifdef GLITCHEYES1
    p = warpEyes(p, HGLITCH, 1.0, 1.0, 1.2);
#endif
#ifdef GLITCHEYES2
    p = warpEyes(p, VGLITCH, 1.0, 1.0, 1.2);
#endif
#ifdef EXTRAEYES
    p = warpEyes(p, EXTRA, 0.0, 0.0, 1.0);
#endif
#ifdef MULTIEYES
    p = warpEyes(p, MULTI, 0.0, 0.0, 1.0);
#endif
#ifdef INSECTEYES
    p = warpEyes(p, INSECT, 0.0, 0.0, 1.2);
#endif
#ifdef BIGFAST
    p = warpEyes(p, MAGNIFY, 0.35 * pulse, 0.35 * pulse, 1.3);
#endif
#ifdef INSANEFAST
    p = warpEyes(p, MAGNIFY, 0.65 * pulse, 0.65 * pulse, 1.7);
#endif
#ifdef BIGALTERNATE
    p = warpEyes(p, MAGNIFY, 0.35 * swap, 0.35 * (1.0 - swap), 1.3);
#endif
#ifdef INSANEALTERNATE
    p = warpEyes(p, MAGNIFY, 0.65 * swap, 0.65 * (1.0 - swap), 1.7);
#endif

    vec3 c = camera(p);
    vec3 e = nearestEye(p);
    float m = 1.0 - smoothstep(0.6, 1.0, e.z);
    vec4 n = noise(v_pos * u_resolution / 2.0 + floor(u_time * 20.0) * vec2(97.0, 57.0));

#ifdef BLACKEYES
    c = mix(c, c * 0.08, m);
#endif
#ifdef BRIGHTEYES
    c = mix(c, min(c * 1.8 + 0.15, 1.0), m);
#endif
#ifdef STRIPEDEYES
    c = mix(c, c * (0.15 + 0.85 * step(0.5, fract(e.y * 3.0))), m);
#endif
#ifdef HUEDEYES
    c = mix(c, withHue(c, EYE_HUE, 0.6), m);
#endif
#ifdef COVEREDEYES
    c = mix(c, hsv2rgb(vec3(COVER_HUE, COVER_SATURATION, 0.55 + 0.45 * luma(c))), m);
#endif
#ifdef RAINBOWEYES1
    c = mix(c, rainbow(c, atan(e.y, e.x + 1.0e-4) / TAU), m);
#endif
#ifdef RAINBOWEYES2
    c = mix(c, rainbow(c, e.z * 1.5), m);
#endif
#ifdef RAINBOWEYES3
    c = mix(c, rainbow(c, atan(e.y, e.x + 1.0e-4) / TAU + u_time * 0.5), m);
#endif
#ifdef RAINBOWEYES4
    c = mix(c, rainbow(c, e.y * 0.5 - u_time), m);
#endif
#ifdef HUENOISEEYES1
    c = mix(c, withHue(c, rgb2hsv(c).x + n.x - 0.5, 0.5), m);
#endif
#ifdef HUENOISEEYES2
    c = mix(c, rainbow(c, noise(floor(e.xy * 3.0) + floor(u_time * 6.0) * vec2(13.0, 7.0)).x), m);
#endif
#ifdef VALUENOISEEYES1
    c = mix(c, c * (0.5 + n.y), m);
#endif
#ifdef VALUENOISEEYES2
    c = mix(c, min(c * 2.0, 1.0) * step(0.5, n.y), m);
#endif
    gl_FragColor = vec4(c, 1.0);
}

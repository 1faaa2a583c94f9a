// Full-screen quad shared by the camera pass and the effect pass. v_pos is the frame position
// (0..1), v_texCoord the same position through u_texMatrix (identity for the effect pass).
// u_texMatrix is mediump here and in oes.frag: a uniform of both stages needs one precision.
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform mediump mat4 u_texMatrix;
varying vec2 v_pos;
varying vec2 v_texCoord;

void main() {
    v_pos = a_texCoord0;
    v_texCoord = (u_texMatrix * vec4(a_texCoord0, 0.0, 1.0)).xy;
    gl_Position = a_position;
}

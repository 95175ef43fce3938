/* Stand-in for libRalretro, the native Lua runner behind RalretroBlocklyLuaHandler (JNI, on Lua 5.4). */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <lua.h>
#include <lauxlib.h>
#include <lualib.h>

/* Lua name, the handler's static method, its parameters after the weak reference (S String, J long, I int), result. */
static const struct { const char *lua, *java, *params; char ret; } fns[] = {
    {"motorAction", "tbdMotorAction", "SJS", 'V'}, {"lightSet", "tbdLightset", "SJJ", 'V'},
    {"sleep", "tbdSleep", "I", 'V'}, {"gyro", "tbdGyro", "S", 'I'}, {"ultrasound", "tdbUltrasound", "", 'I'},
    {"onBlocklyDone", "tdbOnBlocklyDone", "I", 'V'}, {"distanceSensor", "tdbDistanceSensor", "S", 'I'},
    {"showText", "tdbShowText", "S", 'V'}, {"say", "tdbSay", "S", 'V'}, {"gamut", "tdbGamut", "S", 'V'},
    {"showScore", "tdbShowScore", "II", 'V'}, {"programMotorAction", "programMotorAction", "SSII", 'V'},
    {"playSound", "playSound", "S", 'V'}, {"recording", "recording", "S", 'V'}, {"bgmStart", "bgmStart", "S", 'V'},
    {"bgmEnd", "bgmEnd", "", 'V'}, {"getMicValue", "getMicValue", "", 'I'}, {"led", "led", "SS", 'V'},
    {"tracking", "tracking", "SS", 'Z'}, {"motorStop", "motorStop", "S", 'V'},
    {"motorActionWithTime", "motorActionWithTime", "SIIS", 'V'}, {"encodingMotorStop", "encodingMotorStop", "S", 'V'},
    {"playMovie", "playMovie", "S", 'V'},
};
#define N (sizeof fns / sizeof fns[0])

typedef struct { jobject weak; JNIEnv *env; volatile int stop; } Ctx;
static jclass cls;
static jfieldID ctxField;
static jmethodID mids[N];

static Ctx *ctxOf(JNIEnv *env, jobject thiz) { return (Ctx *)(intptr_t)(*env)->GetLongField(env, thiz, ctxField); }

static int call(lua_State *L) {
    Ctx *c = *(Ctx **)lua_getextraspace(L);
    JNIEnv *env = c->env;
    int i = (int)lua_tointeger(L, lua_upvalueindex(1)), n, r = 1;
    const char *p = fns[i].params;
    jvalue a[5];
    a[0].l = c->weak;
    for (n = 1; p[n - 1]; n++) {
        if (p[n - 1] == 'S') a[n].l = (*env)->NewStringUTF(env, luaL_checkstring(L, n));
        else if (p[n - 1] == 'J') a[n].j = luaL_checkinteger(L, n);
        else a[n].i = (jint)luaL_checkinteger(L, n);
    }
    if (fns[i].ret == 'V') (*env)->CallStaticVoidMethodA(env, cls, mids[i], a), r = 0;
    else if (fns[i].ret == 'I') lua_pushinteger(L, (*env)->CallStaticIntMethodA(env, cls, mids[i], a));
    else lua_pushboolean(L, (*env)->CallStaticBooleanMethodA(env, cls, mids[i], a));
    while (--n > 0) if (p[n - 1] == 'S') (*env)->DeleteLocalRef(env, a[n].l);
    if ((*env)->ExceptionCheck(env)) return luaL_error(L, "Java exception in %s", fns[i].lua);
    return r;
}

/* nativeStopRun sets the flag from any thread; the count hook ends the script with an error. */
static void hook(lua_State *L, lua_Debug *ar) {
    if ((*(Ctx **)lua_getextraspace(L))->stop) luaL_error(L, "stopped");
}

#define FN(name) Java_com_robot_td_minirobot_presenter_callback_RalretroBlocklyLuaHandler_##name

JNIEXPORT void JNICALL FN(nativeSetup)(JNIEnv *env, jclass k) {
    char sig[128];
    cls = (*env)->NewGlobalRef(env, k);
    ctxField = (*env)->GetFieldID(env, k, "mNativeContext", "J");
    for (size_t i = 0; i < N; i++) {
        strcpy(sig, "(Ljava/lang/Object;");
        for (const char *p = fns[i].params; *p; p++) strcat(sig, *p == 'S' ? "Ljava/lang/String;" : *p == 'J' ? "J" : "I");
        sprintf(sig + strlen(sig), ")%c", fns[i].ret);
        mids[i] = (*env)->GetStaticMethodID(env, k, fns[i].java, sig);
    }
}

JNIEXPORT void JNICALL FN(init)(JNIEnv *env, jobject thiz, jobject weak, jclass k) {
    Ctx *c = calloc(1, sizeof *c);
    c->weak = (*env)->NewGlobalRef(env, weak);
    (*env)->SetLongField(env, thiz, ctxField, (jlong)(intptr_t)c);
}

JNIEXPORT void JNICALL FN(uninit)(JNIEnv *env, jobject thiz) {
    Ctx *c = ctxOf(env, thiz);
    (*env)->DeleteGlobalRef(env, c->weak);
    free(c);
    (*env)->SetLongField(env, thiz, ctxField, 0);
}

JNIEXPORT jint JNICALL FN(nativeRunScript)(JNIEnv *env, jobject thiz, jstring script) {
    Ctx *c = ctxOf(env, thiz);
    const char *src = (*env)->GetStringUTFChars(env, script, NULL);
    lua_State *L = luaL_newstate();
    *(Ctx **)lua_getextraspace(L) = c;
    c->env = env;
    c->stop = 0;
    luaL_openlibs(L);
    for (size_t i = 0; i < N; i++) {
        lua_pushinteger(L, i);
        lua_pushcclosure(L, call, 1);
        lua_setglobal(L, fns[i].lua);
    }
    lua_sethook(L, hook, LUA_MASKCOUNT, 1000);
    int r = luaL_dostring(L, src);
    lua_close(L);
    (*env)->ReleaseStringUTFChars(env, script, src);
    return r;
}

JNIEXPORT jint JNICALL FN(nativeStopRun)(JNIEnv *env, jobject thiz) {
    ctxOf(env, thiz)->stop = 1;
    return 0;
}

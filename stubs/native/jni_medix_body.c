/*
 * Stand-in for the maker's native library libjni_medix_body, which
 * com.garberia.util.calculate.BodyCalcResult loads. Own plain C, computing the values from the
 * input {resistance (ohm), weight x10, height cm, age, gender (1 man, 0 woman), waist cm, hip cm}
 * with generally known body-composition formulas. Without a resistance only weight and BMI
 * (and what needs no resistance) are given.
 */
#include <jni.h>
#include <math.h>

#define N 23

static float r1(float x)
{
	return floorf(x * 10.0f + 0.5f) / 10.0f;
}

static float clampf(float x, float lo, float hi)
{
	return x < lo ? lo : (x > hi ? hi : x);
}

/* Fills the 23 report values; returns the status, 1 with a resistance, 0 without. */
static int calc(const jint *in, int gender, float *v)
{
	float w = in[1] / 10.0f, hcm = (float) in[2], h = hcm / 100.0f, age = (float) in[3];
	float man = gender == 1 ? 1.0f : 0.0f, stdFat = gender == 1 ? 15.0f : 25.0f;
	float bmi, ht2r, lean, fat, fatRate, water, salts, muscle, vfa, lim;
	int i;

	for (i = 0; i < N; i++)
		v[i] = 0;
	bmi = h > 0 ? w / (h * h) : 0;
	v[0] = r1(w);
	v[1] = r1(bmi);
	v[13] = in[6] > 0 ? floorf(100.0f * in[5] / in[6] + 0.5f) / 100.0f : 0;
	v[19] = r1((gender == 1 ? 23.0f : 21.5f) * h * h);
	v[20] = r1(v[19] - w);
	if (in[0] <= 0 || h <= 0 || w <= 0)
		return 0;

	/* Deurenberg (1991): lean mass from height^2/resistance, height, weight, age, gender */
	ht2r = hcm * hcm / in[0];
	lean = 0.340f * ht2r + 15.34f * h + 0.273f * w - 0.127f * age + 4.56f * man - 12.44f;
	lean = clampf(lean, 0.5f * w, 0.97f * w);
	fat = w - lean;
	fatRate = 100.0f * fat / w;
	water = 0.73f * lean;
	salts = 0.06f * lean;
	/* Janssen (2000): skeletal muscle from height^2/resistance, gender and age */
	muscle = clampf(0.401f * ht2r + 3.825f * man - 0.071f * age + 5.102f, 0.2f * lean, 0.7f * lean);
	/* visceral fat level ~ area/10 cm^2, 100 cm^2 at waist 85 (men) / 90 (women) cm, age 40 */
	vfa = 100.0f + 4.0f * (in[5] - (gender == 1 ? 85 : 90)) + 0.5f * (age - 40.0f);

	v[2] = r1(fat);
	v[3] = r1(fatRate);
	v[4] = r1(water);
	v[5] = r1(100.0f * water / w);
	v[6] = r1(muscle);
	v[7] = r1(100.0f * muscle / w);
	v[8] = r1(lean - water - salts);
	v[9] = r1(salts);
	v[10] = r1(0.83f * salts);
	v[11] = r1(lean);
	lim = gender == 1 ? 20.0f : 30.0f;
	v[12] = fatRate >= lim ? (bmi >= 25 ? 4 : 3) : (bmi < 18.5f ? 1 : (bmi < 25 ? 2 : 5));
	v[14] = floorf(clampf(vfa / 10.0f, 1, 30) + 0.5f);
	/* Katch-McArdle */
	v[15] = floorf(370.0f + 21.6f * lean + 0.5f);
	v[16] = floorf(fmaxf(1, age + clampf((fatRate - stdFat) / 2, -10, 10)) + 0.5f);
	v[17] = floorf(clampf(100 - 2 * fabsf(bmi - 22) - fabsf(fatRate - stdFat) - fmaxf(0, v[14] - 9), 0, 100) + 0.5f);
	v[18] = r1(0.268f * fmaxf(0, bmi - 25) + 40.2f * fmaxf(0, v[13] - (gender == 1 ? 0.9f : 0.85f)));
	v[21] = r1(stdFat / 100.0f * v[19] - fat);
	v[22] = r1(fmaxf(0, v[19] - w - (stdFat / 100.0f * v[19] - fat)) * muscle / lean);
	return 1;
}

static void readInput(JNIEnv *env, jintArray a, jint *in)
{
	jsize n = (*env)->GetArrayLength(env, a);
	(*env)->GetIntArrayRegion(env, a, 0, n < 7 ? n : 7, in);
}

static jfloatArray toJava(JNIEnv *env, const float *v, int n)
{
	jfloatArray res = (*env)->NewFloatArray(env, n);
	if (res != NULL)
		(*env)->SetFloatArrayRegion(env, res, 0, n, v);
	return res;
}

/* {status, weight, BMI, BMR, bone, fat %, lean mass, muscle %, body age, visceral fat, water %} */
JNIEXPORT jfloatArray JNICALL Java_com_garberia_util_calculate_BodyCalcResult_getBodyFromJni(
		JNIEnv *env, jobject self, jintArray input)
{
	jint in[7] = { 0 };
	float v[N], o[11];

	readInput(env, input, in);
	o[0] = (float) calc(in, in[4], v);
	o[1] = v[0];
	o[2] = v[1];
	o[3] = v[15];
	o[4] = v[10];
	o[5] = v[3];
	o[6] = v[11];
	o[7] = v[7];
	o[8] = v[16];
	o[9] = v[14];
	o[10] = v[5];
	return toJava(env, o, 11);
}

/* The 23 report values in the order BodyCompositionAPI reads them. */
JNIEXPORT jfloatArray JNICALL Java_com_garberia_util_calculate_BodyCalcResult_getReport2FromJni(
		JNIEnv *env, jobject self, jint gender, jintArray input, jfloatArray output)
{
	jint in[7] = { 0 };
	float v[N];

	readInput(env, input, in);
	calc(in, gender, v);
	return toJava(env, v, N);
}

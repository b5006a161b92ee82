/* Stand-in for the maker's native library libjni_medix_body: placeholder until filled. */
#include <jni.h>

/*
 * Native vertex storage behind com.privodex.gl2.Geometry.
 *
 * Each geometry keeps its positions, vertex colours (RGBA), texture coordinates (s, t) and,
 * when indexed, its 16-bit indices in native memory. Java holds only an int handle: 1 + the
 * index of the geometry in the table below. Geometries are created on several threads, so
 * the table is guarded by a mutex.
 *
 * The arguments of the two native_create overloads mean, as their call sites use them:
 *   (mode, vertexCount)                                    e.g. (GL_TRIANGLE_STRIP, 4)
 *   (mode, indexed, components, vertexCount, indexCount)   e.g. (GL_LINES, true, 3, 8, 24)
 * The first form has 3 position components and no indices.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <GLES2/gl2.h>

typedef struct
{
	GLenum mode;
	int components;		/* position components per vertex */
	int vertexCount;
	GLfloat *positions;	/* components per vertex */
	GLfloat *colors;	/* 4 per vertex */
	GLfloat *texCoords;	/* 2 per vertex */
	GLushort *indices;	/* NULL when the geometry is drawn with glDrawArrays */
	int indexCount;
	/*
	 * After makeInterleaved: per vertex the position, then the texture coordinate, then the
	 * colour. The setters keep it in step with the separate arrays.
	 */
	GLfloat *interleaved;
	int stride;		/* floats per interleaved vertex */
} KsGeometry;

static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;
static KsGeometry **table;
static int tableSize;

static void throwNew(JNIEnv *env, const char *className, const char *message)
{
	jclass cls = (*env)->FindClass(env, className);
	if (cls != NULL)
	{
		(*env)->ThrowNew(env, cls, message);
	}
}

static int addGeometry(KsGeometry *g)
{
	int i;
	int handle = 0;
	pthread_mutex_lock(&tableLock);
	for (i = 0; i < tableSize && table[i] != NULL; i++)
		;
	if (i == tableSize)
	{
		int size = tableSize == 0 ? 64 : tableSize * 2;
		KsGeometry **grown = realloc(table, size * sizeof(KsGeometry *));
		if (grown != NULL)
		{
			memset(grown + tableSize, 0, (size - tableSize) * sizeof(KsGeometry *));
			table = grown;
			tableSize = size;
		}
	}
	if (i < tableSize)
	{
		table[i] = g;
		handle = i + 1;
	}
	pthread_mutex_unlock(&tableLock);
	return handle;
}

static KsGeometry *getGeometry(JNIEnv *env, jint handle)
{
	KsGeometry *g = NULL;
	pthread_mutex_lock(&tableLock);
	if (handle > 0 && handle <= tableSize)
	{
		g = table[handle - 1];
	}
	pthread_mutex_unlock(&tableLock);
	if (g == NULL)
	{
		throwNew(env, "java/lang/IllegalStateException", "no native geometry for this handle");
	}
	return g;
}

/* The geometry of the handle when index names one of its vertices, else NULL with an exception. */
static KsGeometry *getVertex(JNIEnv *env, jint handle, jint index)
{
	KsGeometry *g = getGeometry(env, handle);
	if (g != NULL && (index < 0 || index >= g->vertexCount))
	{
		throwNew(env, "java/lang/ArrayIndexOutOfBoundsException", "vertex index out of range");
		return NULL;
	}
	return g;
}

static void freeGeometry(KsGeometry *g)
{
	free(g->positions);
	free(g->colors);
	free(g->texCoords);
	free(g->indices);
	free(g->interleaved);
	free(g);
}

/* Copies vertex i from the separate arrays into the interleaved buffer, if there is one. */
static void syncVertex(KsGeometry *g, int i)
{
	GLfloat *dst;
	if (g->interleaved == NULL)
	{
		return;
	}
	dst = g->interleaved + i * g->stride;
	memcpy(dst, g->positions + i * g->components, g->components * sizeof(GLfloat));
	memcpy(dst + g->components, g->texCoords + i * 2, 2 * sizeof(GLfloat));
	memcpy(dst + g->components + 2, g->colors + i * 4, 4 * sizeof(GLfloat));
}

static jint create(JNIEnv *env, jint mode, jboolean indexed, jint components,
		jint vertexCount, jint indexCount)
{
	int i;
	jint handle;
	KsGeometry *g = calloc(1, sizeof(KsGeometry));
	if (g != NULL)
	{
		g->mode = (GLenum) mode;
		g->components = components;
		g->vertexCount = vertexCount;
		/* one extra element each, so that an empty geometry still has non-NULL arrays */
		g->positions = calloc((size_t) vertexCount * components + 1, sizeof(GLfloat));
		g->colors = malloc(((size_t) vertexCount * 4 + 1) * sizeof(GLfloat));
		g->texCoords = calloc((size_t) vertexCount * 2 + 1, sizeof(GLfloat));
		if (indexed)
		{
			g->indexCount = indexCount;
			g->indices = calloc((size_t) indexCount + 1, sizeof(GLushort));
		}
	}
	if (g == NULL || g->positions == NULL || g->colors == NULL || g->texCoords == NULL
			|| (indexed && g->indices == NULL))
	{
		if (g != NULL)
		{
			freeGeometry(g);
		}
		throwNew(env, "java/lang/OutOfMemoryError", "native geometry");
		return 0;
	}
	/* vertices are opaque white until a colour is set */
	for (i = 0; i < vertexCount * 4; i++)
	{
		g->colors[i] = 1.0f;
	}
	handle = addGeometry(g);
	if (handle == 0)
	{
		freeGeometry(g);
		throwNew(env, "java/lang/OutOfMemoryError", "native geometry table");
	}
	return handle;
}

JNIEXPORT jint JNICALL Java_com_privodex_gl2_Geometry_native_1create__II(JNIEnv *env,
		jclass clazz, jint mode, jint vertexCount)
{
	return create(env, mode, JNI_FALSE, 3, vertexCount, 0);
}

JNIEXPORT jint JNICALL Java_com_privodex_gl2_Geometry_native_1create__IZIII(JNIEnv *env,
		jclass clazz, jint mode, jboolean indexed, jint components, jint vertexCount,
		jint indexCount)
{
	return create(env, mode, indexed, components, vertexCount, indexCount);
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_finalizer(JNIEnv *env, jclass clazz,
		jint handle)
{
	KsGeometry *g = NULL;
	pthread_mutex_lock(&tableLock);
	if (handle > 0 && handle <= tableSize)
	{
		g = table[handle - 1];
		table[handle - 1] = NULL;
	}
	pthread_mutex_unlock(&tableLock);
	if (g != NULL)
	{
		freeGeometry(g);
	}
}

static void attribPointer(GLint attribute, int size, int stride, const GLfloat *pointer)
{
	if (attribute < 0)
	{
		return;
	}
	glEnableVertexAttribArray((GLuint) attribute);
	glVertexAttribPointer((GLuint) attribute, size, GL_FLOAT, GL_FALSE,
			stride * (int) sizeof(GLfloat), pointer);
}

/*
 * Points each attribute handle of the program (-1 = the program lacks it) at this geometry's
 * client-side arrays. The geometry has no normals: a normal attribute gets the constant +Z.
 */
JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1bindGL(JNIEnv *env, jclass clazz,
		jint handle, jint positionHandle, jint normalHandle, jint textureHandle, jint colorHandle)
{
	KsGeometry *g = getGeometry(env, handle);
	if (g == NULL)
	{
		return;
	}
	if (g->interleaved != NULL)
	{
		attribPointer(positionHandle, g->components, g->stride, g->interleaved);
		attribPointer(textureHandle, 2, g->stride, g->interleaved + g->components);
		attribPointer(colorHandle, 4, g->stride, g->interleaved + g->components + 2);
	}
	else
	{
		attribPointer(positionHandle, g->components, 0, g->positions);
		attribPointer(textureHandle, 2, 0, g->texCoords);
		attribPointer(colorHandle, 4, 0, g->colors);
	}
	if (normalHandle >= 0)
	{
		glDisableVertexAttribArray((GLuint) normalHandle);
		glVertexAttrib3f((GLuint) normalHandle, 0.0f, 0.0f, 1.0f);
	}
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1draw(JNIEnv *env, jclass clazz,
		jint handle)
{
	KsGeometry *g = getGeometry(env, handle);
	if (g == NULL)
	{
		return;
	}
	if (g->indices != NULL)
	{
		glDrawElements(g->mode, g->indexCount, GL_UNSIGNED_SHORT, g->indices);
	}
	else
	{
		glDrawArrays(g->mode, 0, g->vertexCount);
	}
}

/* Calls bounds.setLower(minX, minY, minZ) and bounds.setUpper(maxX, maxY, maxZ). */
JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1computeBounds(JNIEnv *env,
		jclass clazz, jint handle, jobject bounds)
{
	float lower[3] = { 0.0f, 0.0f, 0.0f };
	float upper[3] = { 0.0f, 0.0f, 0.0f };
	int i, c;
	jclass boxClass;
	jmethodID setLower, setUpper;
	KsGeometry *g = getGeometry(env, handle);
	if (g == NULL)
	{
		return;
	}
	for (i = 0; i < g->vertexCount; i++)
	{
		for (c = 0; c < 3 && c < g->components; c++)
		{
			float v = g->positions[i * g->components + c];
			if (i == 0 || v < lower[c])
			{
				lower[c] = v;
			}
			if (i == 0 || v > upper[c])
			{
				upper[c] = v;
			}
		}
	}
	boxClass = (*env)->GetObjectClass(env, bounds);
	setLower = (*env)->GetMethodID(env, boxClass, "setLower", "(FFF)V");
	if (setLower == NULL)
	{
		return;
	}
	setUpper = (*env)->GetMethodID(env, boxClass, "setUpper", "(FFF)V");
	if (setUpper == NULL)
	{
		return;
	}
	(*env)->CallVoidMethod(env, bounds, setLower, lower[0], lower[1], lower[2]);
	if ((*env)->ExceptionCheck(env))
	{
		return;
	}
	(*env)->CallVoidMethod(env, bounds, setUpper, upper[0], upper[1], upper[2]);
}

/* Looks up the float fields x, y and z of a Vector3f. */
static int vectorFields(JNIEnv *env, jobject vector, jfieldID fields[3])
{
	jclass vectorClass = (*env)->GetObjectClass(env, vector);
	fields[0] = (*env)->GetFieldID(env, vectorClass, "x", "F");
	if (fields[0] == NULL)
	{
		return 0;
	}
	fields[1] = (*env)->GetFieldID(env, vectorClass, "y", "F");
	if (fields[1] == NULL)
	{
		return 0;
	}
	fields[2] = (*env)->GetFieldID(env, vectorClass, "z", "F");
	return fields[2] != NULL;
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1getCoordinate(JNIEnv *env,
		jclass clazz, jint handle, jint index, jobject coordinate)
{
	jfieldID fields[3];
	int c;
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL || !vectorFields(env, coordinate, fields))
	{
		return;
	}
	for (c = 0; c < 3; c++)
	{
		float v = c < g->components ? g->positions[index * g->components + c] : 0.0f;
		(*env)->SetFloatField(env, coordinate, fields[c], v);
	}
}

JNIEXPORT jint JNICALL Java_com_privodex_gl2_Geometry_native_1getVertexCount(JNIEnv *env,
		jclass clazz, jint handle)
{
	KsGeometry *g = getGeometry(env, handle);
	return g == NULL ? 0 : g->vertexCount;
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1makeInterleaved(JNIEnv *env,
		jclass clazz, jint handle)
{
	int i;
	KsGeometry *g = getGeometry(env, handle);
	if (g == NULL || g->interleaved != NULL)
	{
		return;
	}
	g->stride = g->components + 2 + 4;
	g->interleaved = malloc(((size_t) g->vertexCount * g->stride + 1) * sizeof(GLfloat));
	if (g->interleaved == NULL)
	{
		throwNew(env, "java/lang/OutOfMemoryError", "interleaved vertices");
		return;
	}
	for (i = 0; i < g->vertexCount; i++)
	{
		syncVertex(g, i);
	}
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setColor(JNIEnv *env,
		jclass clazz, jint handle, jint index, jfloat r, jfloat gr, jfloat b, jfloat a)
{
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL)
	{
		return;
	}
	g->colors[index * 4] = r;
	g->colors[index * 4 + 1] = gr;
	g->colors[index * 4 + 2] = b;
	g->colors[index * 4 + 3] = a;
	syncVertex(g, index);
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setColorAlpha(JNIEnv *env,
		jclass clazz, jint handle, jint index, jfloat a)
{
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL)
	{
		return;
	}
	g->colors[index * 4 + 3] = a;
	syncVertex(g, index);
}

static void setCoordinate(KsGeometry *g, int index, float x, float y, float z)
{
	float v[3];
	int c;
	v[0] = x;
	v[1] = y;
	v[2] = z;
	for (c = 0; c < 3 && c < g->components; c++)
	{
		g->positions[index * g->components + c] = v[c];
	}
	syncVertex(g, index);
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setCoordinate__IIFFF(JNIEnv *env,
		jclass clazz, jint handle, jint index, jfloat x, jfloat y, jfloat z)
{
	KsGeometry *g = getVertex(env, handle, index);
	if (g != NULL)
	{
		setCoordinate(g, index, x, y, z);
	}
}

JNIEXPORT void JNICALL
Java_com_privodex_gl2_Geometry_native_1setCoordinate__IILcom_privodex_math_Vector3f_2(
		JNIEnv *env, jclass clazz, jint handle, jint index, jobject coordinate)
{
	jfieldID fields[3];
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL || !vectorFields(env, coordinate, fields))
	{
		return;
	}
	setCoordinate(g, index, (*env)->GetFloatField(env, coordinate, fields[0]),
			(*env)->GetFloatField(env, coordinate, fields[1]),
			(*env)->GetFloatField(env, coordinate, fields[2]));
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setCoordinateY(JNIEnv *env,
		jclass clazz, jint handle, jint index, jfloat y)
{
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL || g->components < 2)
	{
		return;
	}
	g->positions[index * g->components + 1] = y;
	syncVertex(g, index);
}

JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setTextureCoordinate(JNIEnv *env,
		jclass clazz, jint handle, jint index, jfloat s, jfloat t)
{
	KsGeometry *g = getVertex(env, handle, index);
	if (g == NULL)
	{
		return;
	}
	g->texCoords[index * 2] = s;
	g->texCoords[index * 2 + 1] = t;
	syncVertex(g, index);
}

/* Replaces the indices with the array's; the geometry is then drawn with glDrawElements. */
JNIEXPORT void JNICALL Java_com_privodex_gl2_Geometry_native_1setIndex(JNIEnv *env,
		jclass clazz, jint handle, jshortArray index)
{
	jsize length;
	GLushort *indices;
	KsGeometry *g = getGeometry(env, handle);
	if (g == NULL)
	{
		return;
	}
	length = (*env)->GetArrayLength(env, index);
	indices = malloc(((size_t) length + 1) * sizeof(GLushort));
	if (indices == NULL)
	{
		throwNew(env, "java/lang/OutOfMemoryError", "indices");
		return;
	}
	(*env)->GetShortArrayRegion(env, index, 0, length, (jshort *) indices);
	free(g->indices);
	g->indices = indices;
	g->indexCount = length;
}

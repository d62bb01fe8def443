/*
 * Holds a shader program, material, geometry and owning view, plus uniform values to apply.
 * setUniform looks up each uniform location once per program through GL and stores values by
 * location. setProgram clears both maps, so locations from a previous program are not carried
 * over. Uniforms the program lacks are dropped.
 */
package com.lannonia.texture.geometry;

import android.opengl.GLES20;
import android.util.SparseArray;

import com.privodex.gl2.Geometry;
import com.lannonia.texture.Appearance;
import com.lannonia.texture.ShaderProgram;
import com.app.scene.GLView;

import java.util.HashMap;

public class UniformBinding {
   // uniform locations by name and uniform values by location, for the current shader program
   protected ShaderProgram program;
   protected HashMap uniformLocations;
   protected SparseArray uniformValues;
   Appearance  material;
   Geometry geometry;
   
   private GLView owner;
   
   public UniformBinding setProgram(ShaderProgram program) {
      this.program = program;
      if (uniformLocations != null) {
         uniformLocations.clear();
      }
      if (uniformValues != null) {
         uniformValues.clear();
      }
      return this;
   }

   /**
    * Sets a uniform values in a shader program.
    * 
    * @param name the name of the uniform
    * @param value the value to assign
    */
   public UniformBinding setUniform(String name, Object value) {
      // Both maps are created together on first use, so getUniformValues returns null until a
      // uniform has been set.
      if (uniformLocations == null) {
         uniformLocations = new HashMap();
         uniformValues = new SparseArray();
      }
      Integer location = (Integer) uniformLocations.get(name);
      if (location == null) {
         // Needs a program set and, being a GL call, a current GL context on this thread; a
         // location of -1 means the name is not an active uniform.
         location = GLES20.glGetUniformLocation(getProgram().getProgramId(), name);
         
         // Only cache uniforms that are found
         if (location != -1) {
            uniformLocations.put(name, location);
         }
      }
      if (location != -1) {
         uniformValues.put(location, value);
      }
      return this;
   }
 
   public Appearance getOrCreateMaterial(boolean create) {
      // Creates an Appearance only when asked and none exists; with create false it may return
      // null.
      if (this.material == null && create) {
         this.material = new  Appearance();
      }
      return this.material;
   }

  
   public Geometry getGeometry() {
      return geometry;
   }

   public void setMaterial(Appearance material) {
      this.material = material;
   }

   public void setOwner(GLView owner) {
      this.owner = owner;
   }

   public void setGeometry(Geometry geometry) {
      this.geometry = geometry;
   }

   public Appearance getMaterial() {
      return material;
   }

   public ShaderProgram getProgram() {
      return program;
   }

   public SparseArray getUniformValues() {
      return uniformValues;
   }

   public GLView getOwner() {
      return owner;
   }

}

/*
 * Wraps one VertexAnimationObject3D and forwards each call to it unchanged: play with or without a
 * frame name and loop flag, stop, current frame and frame rate.
 */
package th.co.ralnetix.scanme.helper;

import rajawali.animation.mesh.VertexAnimationObject3D;

public class AnimateHalper{
	private VertexAnimationObject3D vertexAnimationObject3D;
	
	public AnimateHalper(VertexAnimationObject3D vertexAnimationObject3D){
		this.vertexAnimationObject3D=vertexAnimationObject3D;
	}
	public void Play(){
		vertexAnimationObject3D.play();
	}
	public void Play(String frame,boolean loop){
		vertexAnimationObject3D.play(frame, loop);
	}
	public void PlayLoop(boolean loop){
		vertexAnimationObject3D.play(loop);
	}
	public void Stop(){
		vertexAnimationObject3D.stop();
	}
	public void setCurrentFrame(int frame){
		vertexAnimationObject3D.setCurrentFrame(frame);
	}
	public void setFPS(int fps){
		vertexAnimationObject3D.setFps(fps);
	}
}

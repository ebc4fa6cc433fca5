import processing.core.PApplet;
import processing.core.PFont;
import processing.serial.Serial;

public class falldown extends PApplet{
//Fall down odstraneno a vazano na srdecni frekvenci - processing
/////srdecni frekvence/////
//// na z√°kladu GSR signalu
Serial myPort;
float inByte = 0;
float inByte2 = 0; // GSR signal
float GSR = 0;
/////polohy ostatnich veci////
float bx = 200;
float by = 6;
float bvy = 0;
float t = 0.25f;
float bvo;
float[] l = new float[21];
float[] hole = new float[21];
int x = 0;
int score = 0;
int h;
float hr;
PFont font;
float s = 1.2f;
float lastLine;
boolean lose = false;
int endScore = 0;
boolean restart = false;
long GSRtime = 0;

public void setup() {
	println(Serial.list());
	// The second listed port is used, so fewer than two ports throws.
	myPort = new Serial(this, Serial.list()[1], 9600);
	myPort.bufferUntil('\n');
	size(300, 600);             
	background(0);
	rectMode(CENTER);
	frameRate(120);
	stroke(255);
	randomSeed(0);
	initalLines();
	initialHoles();
	smooth();
}               
/////los//////
public void draw() {
if (lose == true)lost();          // if loser stop processuje this
else {
	background(0);
	drawLines();
	drawBall();
	paddle();
	ballLocation();
	text(score, 15, 30);
	text(inByte2, 15, 60);
	text(GSR, 80, 60);
	text(by, 80, 30);
}
}
///		Jeste nelozis		///
public void holeCheck() {
// The ball drops through only within 3 px of the hole centre, then targets the next line; after
// all 21 it wraps to 0 and speed grows by 1.2.
if (bx < hole[x]+3 && bx > hole[x]-3 && by < 590) {
	ballFall();
	x++;
	score++; 
	if (x == 21) {
		x = 0;
		s = s*1.2f;
	}
}
else {
	by = l[x]-10; 
	bvy = 0; 
	// A resting ball is carried up with its line; reaching the top ends the game.
	if (by <= 5) {
		by = 600;
		lose = true;
	}
}
}

public void ballLocation() {
if (by <= l[x]-10 && by < 590) {			// if ball above line and not under end
	ballFall();
}
else holeCheck();
if (by > 595) by = 595;
}

public void drawLines() {

for (int i = 0;i < 21; i++) {
	if (l[i] <= 0) {
		// A line that reaches the top is reused 30-50 px below the previously processed line,
		// which keeps the 21 lines in order.
		l[i] = parseInt(random(lastLine+30, lastLine+50)); // gets a random integer
		randomSeed(millis());
		hr = random(10, width-10);
		h = parseInt(hr);
		hole[i] = h;
	} 
	stroke(255); 
	strokeWeight(2); 
	line(0, l[i]-3, width, l[i]-3);
	stroke(0); 
	strokeWeight(4); 
	line(hole[i]-6, l[i]-3, hole[i]+6, l[i]-3);
	// Lines scroll up by s*t pixels per frame, so with s=1.2 and t=0.25 they move 0.3 px, faster
	// as s grows.
	l[i] = l[i]-1*s*t;
	lastLine = l[i];
}
}

public void paddle() {
if (mouseX > bx) {
	bx += 3;
}
else bx-=3;
}

public void ballFall() {
int acceleration=3;
bvo = bvy;
// With acceleration 3 and t=0.25, velocity grows by 0.75 each frame.
bvy = bvy + acceleration*t;
by = (0.5f*bvy*t) + (bvo*t) +by;
}
public void drawBall() {
stroke(255);
strokeWeight(1);
ellipse(bx, by, 10, 10);
}
public void initalLines() {
l[0] = 600;
	for (int i = 1; i < 21; i++) { //fills line array with lines 30-50 px apart
		l[i] = parseInt(random(l[i-1]+30, l[i-1]+50));
	}
}

///nahodne poziice dire/holes////
public void initialHoles() {
int i;
	for (i = 0; i < 21; i++) { 				//picks hole location
		hr = random(10, width-10);
		h = parseInt(hr);
		hole[i] = h;
	}
}
/////po konci hry/////////
public void lost() {
if (endScore < height-20) {
	background(0);
	text(score, width/2-10, endScore);
	endScore++;
} 
else end();
}

public void end() {
text("Click to restart", 27, height/2);
if (keyPressed || mousePressed) { 
	restart = true;
}
if (restart == true) {
	initalLines();
	initialHoles();
	bx = 200;
	by = 5;
	bvy = 0;
	s = 1.2f;
	x = 0;
	score = 0;
	lose = false;
	endScore = 0;
	restart = false;
}
}

//////// srdecni tep //////
public void serialEvent (Serial myPort) {
// get the ASCII string:
String inString = myPort.readStringUntil('\n');
if (inString != null) {                                   // if really get some data
	String[] list = splitTokens(trim(inString), ",");       // cut it into array part inByte, and inByte2
	if (list.length >= 2) {                                 // skip incomplete lines
		inByte = parseInt(list[0]);
		inByte2 = parseInt(list[1]);
		// Zero means no baseline yet, so the first reading becomes the baseline.
		if (GSR == 0) GSR = inByte2;                        // fill GSR with first inByte2 value
	}
}  
// Speed rises 3% whenever the reading stays below baseline+3, and at least every 3 seconds.
if (inByte2 < GSR+3 || millis() > GSRtime + 3000) { 		// if currentGSR/HR is less then last frequency +3 or 3seconds have passed (relaxation)
	GSRtime = millis();
	GSR = inByte2;                                          // GSR is now current heartbeat
	s = s*1.03f;                                            // gradually increase ball fall speed
}
}

static public void main(String[] passedArgs) {
    String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc", "falldown" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
}
}

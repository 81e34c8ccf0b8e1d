package travel.itours.katsuyama;

// 3D AR screen (top button 1, beacon type 8): no renderer of its own, so ArActivity's AR screen.
public class Ar3dActivity extends ArActivity {
}
